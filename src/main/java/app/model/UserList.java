package app.model;

/** A named list of titles with its item count; lists are told apart by name. */
public class UserList {
    public String name;
    public int itemCount;

    public String getName() {
        return name;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when the classes match exactly and the names are equal; hashCode hashes the
        // same name.
        return o != null && o.getClass() == getClass() && String.valueOf(name).equals(((UserList) o).name);
    }

    @Override
    public int hashCode() {
        return String.valueOf(name).hashCode();
    }
}

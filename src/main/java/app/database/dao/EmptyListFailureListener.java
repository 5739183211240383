package app.database.dao;

import java.util.ArrayList;

import b.o.r;
import c.f.a.b.m.e_2;

/**
 * Completes with an empty list on failure, so observers get no result rather than an error.
 */
public final class EmptyListFailureListener implements e_2 {
  public final r completer;

  public EmptyListFailureListener(r completer) {
    this.completer = completer;
  }

  @Override
  public void a(Exception exception) {
    completer.b(new ArrayList<>());
  }
}

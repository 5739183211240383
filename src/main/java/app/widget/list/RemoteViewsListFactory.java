/*
 * Supplies the rows of a collection widget. onDataSetChanged reads the widget's saved list type,
 * media type and selection, then fills one of four lists (movies, series, movie logs or series
 * logs). getCount and getViewAt then read from whichever list the same two fields pick, so a
 * refresh has to run before rows are requested. listType 0 selects by watch status, 1 loads a user
 * list by the selection id, and 2 loads logs. mediaType 1 means movies and 0 means series. Each
 * row gets a blocking backdrop bitmap load and three click fill-in intents that carry the wrapped
 * item.
 */
package app.widget.list;

import org.parceler.Parcels;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.util.AppUtils;

import app.database.dao.MovieDaoImpl;
import app.database.dao.MovieLogDaoImpl;
import app.database.dao.SeriesDaoImpl;
import app.database.dao.SeriesLogDaoImpl;
import app.models.MediaLog;
import app.model.MediaItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;

import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.database.AppDatabase;
import com.raltaren.onmywatch.models.Episode;
import com.raltaren.onmywatch.models.MovieData;
import com.raltaren.onmywatch.models.MovieLog;
import com.raltaren.onmywatch.models.ScheduledMedia;
import com.raltaren.onmywatch.models.SearchMediaTag;
import com.raltaren.onmywatch.models.SeriesData;
import com.raltaren.onmywatch.models.SeriesLog;
import com.raltaren.onmywatch.widget.ListWidgetProviderConfigureActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class RemoteViewsListFactory implements RemoteViewsService.RemoteViewsFactory

{
    /**
     * Used for resources, shared preferences and Glide, both during refresh and when rows are
     * built.
     */
    public final Context context;
    /**
     * Obtained once from AppDatabase.getInstance and reused by every refresh.
     */
    public final AppDatabase database;
    /**
     * Rows for series when listType is 0 or 1; starts empty and is replaced as a whole on each
     * matching refresh.
     */
    public List<SeriesData> series;
    public List<MovieData> movies;
    /**
     * Filled only by a refresh with listType 2, so both log lists stay null until then; getCount
     * checks for that.
     */
    public List<MovieLog> movieLogs;
    public List<SeriesLog> seriesLogs;
    /**
     * 0 is watch-status lists, 1 is user lists and 2 is logs; reread from preferences on every
     * refresh, defaulting to 0.
     */
    public int listType;
    /**
     * 1 picks movies; getCount and getViewAt treat every other value as series.
     */
    public int mediaType;
    /**
     * Suffix of the per-widget preference keys that hold this widget's settings.
     */
    public final int widgetId;

    /**
     * Movies and series start as empty lists, so before the first refresh getCount returns 0. With
     * the defaults listType 0 and mediaType 0, it reads series.size(), which is 0.
     */
    public RemoteViewsListFactory(Context applicationContext, int widgetId)
    {
        this.context = applicationContext;
        this.database = AppDatabase.getInstance(applicationContext);
        this.widgetId = widgetId;
        this.movies = new ArrayList<>();
        this.series = new ArrayList<>();
    }

    @Override
    public void onCreate() {}

    /**
     * The selection string means a watch-status title when listType is 0 and a list id when
     * listType is 1; the log queries do not use it. If listType is not 0, 1 or 2, or mediaType
     * does not match a branch, every list keeps its previous contents.
     */
    @Override
    public void onDataSetChanged()
    {
        // A title's position in watch_status_titles is the integer stored in the watch_status
        // column; for example, a selection equal to the third title becomes 2.
        final List<String> statusTitlesList = Arrays.asList(context.getResources().getStringArray(R.array.watch_status_titles));
        String selection = ListWidgetProviderConfigureActivity.getWatchStatusTitle(context, widgetId);

        // The key joins the parts without a separator, so widget 7 reads "appwidget_7list_type"; a
        // missing key gives 0.
        SharedPreferences sp = context.getSharedPreferences("com.raltaren.onmywatch.widget.NewAppWidget", Context.MODE_PRIVATE);
        listType = sp.getInt("appwidget_" + widgetId + "list_type", 0);

        mediaType = ListWidgetProviderConfigureActivity.getMediaType(context, widgetId);

        if(listType == 0)
        {
            // Watch status lists
            if(mediaType == 1)
            {
                // Movies
                MovieDaoImpl movieDao = database.movieDao();
                // indexOf returns -1 when the selection is not one of the titles, and that -1 is
                // what gets bound.
                int watchStatus = statusTitlesList.indexOf(selection);
                // A pooled query with one bind slot; it is released in the finally block below so
                // the slot goes back to the pool.
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM movies WHERE watch_status = ?", 1);
                query.bindLong(1, watchStatus);
                // Room check run before this blocking read on the calling thread.
                movieDao.database.assertNotSuspendingTransaction();
                // No copy of the cursor and no cancellation signal, so rows are read straight from
                // the query's cursor.
                Cursor cursor = DBUtil.query(movieDao.database, query, false, null);
                ArrayList<MovieData> result;
                try
                {
                    // Column positions are looked up once by name. getColumnIndexOrThrow throws if
                    // a column is absent, and the finally block still closes the cursor.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int voteAverageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "vote_average");
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int posterPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "poster_path");
                    int originalLanguageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "original_language");
                    int originalTitleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "original_title");
                    int genresIndex = CursorUtil.getColumnIndexOrThrow(cursor, "genres");
                    int backdropPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "backdrop_path");
                    int overviewIndex = CursorUtil.getColumnIndexOrThrow(cursor, "overview");
                    int releaseDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "release_date");
                    int tagsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tags");
                    int maturityRatingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "maturityRating");
                    int releaseStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "release_status");
                    int traktIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "trakt_id");
                    int watchStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "watch_status");
                    int userRatingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "user_rating");
                    int lastUpdatedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_updated");
                    int adultIndex = CursorUtil.getColumnIndexOrThrow(cursor, "adult");
                    int scheduledMediaIndex = CursorUtil.getColumnIndexOrThrow(cursor, "scheduled_media");
                    // Sized to the row count up front, so no resizing happens while reading.
                    result = new ArrayList<>(cursor.getCount());
                    while(cursor.moveToNext())
                    {
                        String id = cursor.getString(idIndex);
                        String voteAverage = cursor.getString(voteAverageIndex);
                        String title = cursor.getString(titleIndex);
                        String posterPath = cursor.getString(posterPathIndex);
                        String originalLanguage = cursor.getString(originalLanguageIndex);
                        String originalTitle = cursor.getString(originalTitleIndex);
                        // Genres, tags and scheduled media are stored in encoded form and decoded
                        // by the AppUtils converters.
                        ArrayList<String> genres = AppUtils.toStringList(cursor.getString(genresIndex));
                        String backdropPath = cursor.getString(backdropPathIndex);
                        String overview = cursor.getString(overviewIndex);
                        String releaseDate = cursor.getString(releaseDateIndex);
                        List<SearchMediaTag> tags = AppUtils.toTags(cursor.getString(tagsIndex));
                        String maturityRating = cursor.getString(maturityRatingIndex);
                        String releaseStatus = cursor.getString(releaseStatusIndex);
                        String traktId = cursor.getString(traktIdIndex);
                        long lastUpdated = cursor.getLong(lastUpdatedIndex);
                        // Stored as an integer; any non-zero value reads as true.
                        boolean adult = cursor.getInt(adultIndex) != 0;
                        ScheduledMedia scheduledMedia = AppUtils.toScheduledMedia(cursor.getLong(scheduledMediaIndex));
                        MovieData movie = new MovieData(id, traktId, voteAverage, title, posterPath, originalLanguage, originalTitle,
                                genres, adult, backdropPath, overview, releaseDate, maturityRating, releaseStatus, scheduledMedia,
                                lastUpdated, tags);
                        // Watch status and user rating are not constructor arguments, so they are
                        // set on the object after it is built.
                        movie.setWatchStatus(cursor.getInt(watchStatusIndex));
                        movie.setUserRating(cursor.getInt(userRatingIndex));
                        result.add(movie);
                    }
                }
                finally
                {
                    // Runs on success and on any exception, so the cursor is closed and the pooled
                    // query returned either way.
                    cursor.close();
                    query.release();
                }
                // The field is replaced only after every row was read; if reading throws, movies
                // keeps its previous list.
                movies = result;
            }
            else if(mediaType == 0)
            {
                // Series
                SeriesDaoImpl seriesDao = database.seriesDao();
                // Same pattern as the movie branch, against the series table; rows add
                // country_of_origin, network and next_episode and have no adult or scheduled_media
                // columns.
                int watchStatus = statusTitlesList.indexOf(selection);
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM series WHERE watch_status = ?", 1);
                query.bindLong(1, watchStatus);
                // The series DAO exposes its database as __db rather than database.
                seriesDao.__db.assertNotSuspendingTransaction();
                Cursor cursor = DBUtil.query(seriesDao.__db, query, false, null);
                ArrayList<SeriesData> result;
                try
                {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int voteAverageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "vote_average");
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int posterPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "poster_path");
                    int originalLanguageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "original_language");
                    int originalTitleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "original_title");
                    int genresIndex = CursorUtil.getColumnIndexOrThrow(cursor, "genres");
                    int backdropPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "backdrop_path");
                    int overviewIndex = CursorUtil.getColumnIndexOrThrow(cursor, "overview");
                    int releaseDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "release_date");
                    int tagsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tags");
                    int maturityRatingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "maturityRating");
                    int releaseStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "release_status");
                    int traktIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "trakt_id");
                    int watchStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "watch_status");
                    int userRatingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "user_rating");
                    int lastUpdatedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_updated");
                    int countryOfOriginIndex = CursorUtil.getColumnIndexOrThrow(cursor, "country_of_origin");
                    int networkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "network");
                    int nextEpisodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "next_episode");
                    result = new ArrayList<>(cursor.getCount());
                    while(cursor.moveToNext())
                    {
                        String id = cursor.getString(idIndex);
                        String voteAverage = cursor.getString(voteAverageIndex);
                        String title = cursor.getString(titleIndex);
                        String posterPath = cursor.getString(posterPathIndex);
                        String originalLanguage = cursor.getString(originalLanguageIndex);
                        String originalTitle = cursor.getString(originalTitleIndex);
                        ArrayList<String> genres = AppUtils.toStringList(cursor.getString(genresIndex));
                        String backdropPath = cursor.getString(backdropPathIndex);
                        String overview = cursor.getString(overviewIndex);
                        String releaseDate = cursor.getString(releaseDateIndex);
                        List<SearchMediaTag> tags = AppUtils.toTags(cursor.getString(tagsIndex));
                        String maturityRating = cursor.getString(maturityRatingIndex);
                        String releaseStatus = cursor.getString(releaseStatusIndex);
                        String traktId = cursor.getString(traktIdIndex);
                        long lastUpdated = cursor.getLong(lastUpdatedIndex);
                        ArrayList<String> countryOfOrigin = AppUtils.toStringList(cursor.getString(countryOfOriginIndex));
                        String network = cursor.getString(networkIndex);
                        // The next episode is stored as a string and rebuilt into an Episode by
                        // AppUtils.toEpisode.
                        Episode nextEpisode = AppUtils.toEpisode(cursor.getString(nextEpisodeIndex));
                        SeriesData seriesItem = new SeriesData(id, traktId, voteAverage, title, posterPath, originalLanguage,
                                originalTitle, countryOfOrigin, genres, backdropPath, overview, releaseDate, maturityRating,
                                releaseStatus, nextEpisode, lastUpdated, tags, network);
                        seriesItem.setWatchStatus(cursor.getInt(watchStatusIndex));
                        seriesItem.setUserRating(cursor.getInt(userRatingIndex));
                        result.add(seriesItem);
                    }
                }
                finally
                {
                    cursor.close();
                    query.release();
                }
                series = result;
            }
        }
        else if(listType == 1)
        {
            // User lists
            if(mediaType == 1)
            {
                // Movies
                movies = database.movieRecordDao().getMoviesByListId(selection);
            }
            else if(mediaType == 0)
            {
                // Series
                series = database.seriesRecordDao().getSeriesByListId(selection);
            }
        }
        else if(listType == 2)
        {
            // Logs
            boolean isProMode = context.getSharedPreferences(context.getString(R.string.application_shared_prefs_key), Context.MODE_PRIVATE).getBoolean(context.getString(R.string.is_pro_mode_key), false);
            // Logs also need the pro-mode flag from the application preferences, defaulting to
            // false. Without it, the chosen log list becomes empty and the widget shows no rows.
            // Any mediaType other than 1 takes the series-log branch here.
            if(mediaType == 1)
            {
                // Movies
                if(isProMode)
                {
                    MovieLogDaoImpl movieLogDao = database.movieLogDao();
                    // No bind arguments: the filter is fixed to condition 1, rows come oldest
                    // first by timestamp, and at most 10 are returned.
                    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM movie_logs WHERE condition = 1 ORDER BY timestamp ASC LIMIT 10", 0);
                    movieLogDao.database.assertNotSuspendingTransaction();
                    Cursor cursor = DBUtil.query(movieLogDao.database, query, false, null);
                    ArrayList<MovieLog> result;
                    try
                    {
                        int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                        int conditionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "condition");
                        int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
                        int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                        int posterPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "posterPath");
                        int backdropPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "backdropPath");
                        int parentIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "parent_id");
                        result = new ArrayList<>(cursor.getCount());
                        while(cursor.moveToNext())
                        {
                            int condition = cursor.getInt(conditionIndex);
                            long timestamp = cursor.getLong(timestampIndex);
                            String title = cursor.getString(titleIndex);
                            String posterPath = cursor.getString(posterPathIndex);
                            String backdropPath = cursor.getString(backdropPathIndex);
                            String parentId = cursor.getString(parentIdIndex);
                            MovieLog movieLog = new MovieLog(condition, timestamp, title, posterPath, backdropPath, parentId);
                            // The type is not a MovieLog constructor argument, so it is assigned
                            // to the field after construction.
                            movieLog.type = cursor.getString(typeIndex);
                            result.add(movieLog);
                        }
                    }
                    finally
                    {
                        cursor.close();
                        query.release();
                    }
                    movieLogs = result;
                }
                else
                {
                    movieLogs = new ArrayList<>();
                }
            }
            else
            {
                // Series
                if(isProMode)
                {
                    // Like movie logs, plus season number, episode number and the bundled flag,
                    // with type passed through the constructor.
                    SeriesLogDaoImpl seriesLogDao = database.seriesLogDao();
                    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM series_logs WHERE condition = 1 ORDER BY timestamp ASC LIMIT 10", 0);
                    seriesLogDao.database.assertNotSuspendingTransaction();
                    Cursor cursor = DBUtil.query(seriesLogDao.database, query, false, null);
                    ArrayList<SeriesLog> result;
                    try
                    {
                        int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                        int conditionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "condition");
                        int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
                        int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                        int posterPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "posterPath");
                        int backdropPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "backdropPath");
                        int parentIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "parent_id");
                        int seasonNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "seasonNumber");
                        int episodeNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "episodeNumber");
                        int isBundledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isBundled");
                        result = new ArrayList<>(cursor.getCount());
                        while(cursor.moveToNext())
                        {
                            String type = cursor.getString(typeIndex);
                            int condition = cursor.getInt(conditionIndex);
                            long timestamp = cursor.getLong(timestampIndex);
                            String title = cursor.getString(titleIndex);
                            String posterPath = cursor.getString(posterPathIndex);
                            String backdropPath = cursor.getString(backdropPathIndex);
                            String parentId = cursor.getString(parentIdIndex);
                            int seasonNumber = cursor.getInt(seasonNumberIndex);
                            int episodeNumber = cursor.getInt(episodeNumberIndex);
                            // Any non-zero stored value reads as true.
                            boolean isBundled = cursor.getInt(isBundledIndex) != 0;
                            result.add(new SeriesLog(type, seasonNumber, episodeNumber, condition, timestamp, title, posterPath,
                                    backdropPath, parentId, isBundled));
                        }
                    }
                    finally
                    {
                        cursor.close();
                        query.release();
                    }
                    seriesLogs = result;
                }
                else
                {
                    seriesLogs = new ArrayList<>();
                }
            }
        }
    }

    /**
     * Nothing to release here, since each refresh closes its own cursors.
     */
    @Override
    public void onDestroy() {}

    /**
     * Chooses the list with the same mediaType and listType tests that getViewAt uses, so counts
     * and rows agree. For example, mediaType 1 with listType 0 or 1 returns movies.size(). The
     * null checks cover log lists that no logs refresh has filled yet.
     */
    @Override
    public int getCount()
    {
        if(mediaType == 1)
        {
            if(listType == 2)
            {
                return movieLogs == null ? 0 : movieLogs.size();
            }
            else
            {
                return movies == null ? 0 : movies.size();
            }
        }
        else
        {
            if(listType == 2)
            {
                return seriesLogs == null ? 0 : seriesLogs.size();
            }
            else
            {
                return series == null ? 0 : series.size();
            }
        }
    }

    /**
     * Expects a position below getCount(). Logs use the log layout, which has the countdown and
     * type views; every other list type uses widget_list_object.
     */
    @Override
    public RemoteViews getViewAt(int position)
    {
        RemoteViews remoteViews;
        if(listType == 2)
        {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_list_log_object);
        }
        else
        {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_list_object);
        }
        // Exactly one of these is set: the log entry for listType 2, the media item otherwise. The
        // other stays null.
        MediaLog listEntry = null;
        MediaItem mediaItem = null;
        String title;
        CharSequence countdown = null;
        // Only series logs supply a type, so for movie logs the type view is given null text.
        String type = null;
        String backdropPath;
        if(mediaType == 1)
        {
            if(listType == 2)
            {
                listEntry = movieLogs.get(position);
                title = movieLogs.get(position).title;
                // The countdown text comes from the log entry and needs the context.
                countdown = movieLogs.get(position).getCountdown(context);
                backdropPath = movieLogs.get(position).backdropPath;
            }
            else
            {
                mediaItem = movies.get(position);
                title = movies.get(position).getTitle();
                backdropPath = movies.get(position).getBackdropPath();
            }
        }
        else
        {
            if(listType == 2)
            {
                listEntry = seriesLogs.get(position);
                title = seriesLogs.get(position).title;
                countdown = seriesLogs.get(position).getCountdown(context);
                type = seriesLogs.get(position).getTypeString();
                backdropPath = seriesLogs.get(position).backdropPath;
            }
            else
            {
                mediaItem = series.get(position);
                title = series.get(position).getTitle();
                backdropPath = series.get(position).getBackdropPath();
            }
        }

        // Every layout has the title view, so the title is set for all list types.
        remoteViews.setTextViewText(R.id.title_text_view, title);
        if(listType == 2)
        {
            // These views exist only in the log layout, which is why they are set only when
            // listType is 2.
            remoteViews.setTextViewText(R.id.count_down_text, countdown);
            remoteViews.setTextViewText(R.id.type_text_view, type);
        }

        // Load the backdrop as a bitmap of 780x439 and wait for the result. A failed or
        // interrupted load is only printed, and the row is returned without a backdrop.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.poster_image_placeholder)
                .error(android.R.drawable.ic_menu_gallery);
        // The URL is the image_base_url string followed by the item's backdrop path. submit
        // returns at once, and get() below blocks this call until Glide finishes or fails.
        FutureTarget<Bitmap> futureTarget = Glide.with(context).asBitmap().apply(requestOptions)
                .load(context.getString(R.string.image_base_url) + backdropPath).submit(780, 439);
        try
        {
            remoteViews.setImageViewBitmap(R.id.backdrop_image_view, futureTarget.get());
        }
        catch(InterruptedException | ExecutionException e)
        {
            e.printStackTrace();
        }

        // The backdrop click carries only media_data, with an empty extras bundle and no
        // quick_action key, unlike the share and rate intents below.
        Bundle extrasMediaData = new Bundle();
        Intent fillInIntentMediaData = new Intent();
        // Wraps the log entry for logs and the media item otherwise, matching whichever of the two
        // was set above.
        fillInIntentMediaData.putExtra("media_data", listType == 2 ? Parcels.wrap(listEntry) : Parcels.wrap(mediaItem));
        fillInIntentMediaData.putExtras(extrasMediaData);
        // RemoteViews merges each fill-in intent into the pending-intent template of the
        // collection, so each clickable view in a row needs its own.
        remoteViews.setOnClickFillInIntent(R.id.backdrop_image_view, fillInIntentMediaData);

        Bundle extrasQuickActionShare = new Bundle();
        // Same media_data as the backdrop click, plus quick_action set to qa_share.
        extrasQuickActionShare.putString("quick_action", "qa_share");
        Intent fillInIntentQuickActionShare = new Intent();
        fillInIntentQuickActionShare.putExtra("media_data", listType == 2 ? Parcels.wrap(listEntry) : Parcels.wrap(mediaItem));
        fillInIntentQuickActionShare.putExtras(extrasQuickActionShare);
        remoteViews.setOnClickFillInIntent(R.id.share_button, fillInIntentQuickActionShare);

        Bundle extrasQuickActionRate = new Bundle();
        // Same media_data again, with quick_action set to qa_rate for the rate button.
        extrasQuickActionRate.putString("quick_action", "qa_rate");
        Intent fillInIntentQuickActionRate = new Intent();
        fillInIntentQuickActionRate.putExtra("media_data", listType == 2 ? Parcels.wrap(listEntry) : Parcels.wrap(mediaItem));
        fillInIntentQuickActionRate.putExtras(extrasQuickActionRate);
        remoteViews.setOnClickFillInIntent(R.id.rate_button, fillInIntentQuickActionRate);

        return remoteViews;
    }

    /**
     * Returning null lets the framework show its default loading view while rows are built.
     */
    @Override
    public RemoteViews getLoadingView()
    {
        return null;
    }

    /**
     * Two view types, matching the two row layouts chosen in getViewAt.
     */
    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    /**
     * Every row reports id 0, and hasStableIds below returns false.
     */
    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }
}

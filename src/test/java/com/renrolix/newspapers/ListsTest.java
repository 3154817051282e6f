/*
 * Drives the three list screens (newspapers, editions, pages) against JSON trees written by
 * Host.database, checking which rows appear, in what order, and which intent a row tap starts.
 * Each test opens a screen with open(), waits in rows() until the list gets an adapter, because
 * the database answer arrives later on the main looper, then reads row texts with names() and taps
 * with tap(). A test that starts a server keeps it in the field so that stopServer stops it even
 * when an assertion fails.
 */
package com.renrolix.newspapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renrolix.newspapers.model.NewsItem;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    private HttpServer server;

    /**
     * Tests that start no server leave the field null, so the null check is needed.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static Activity open(Class<? extends Activity> screen, Intent intent) {
        // setup() takes the screen through create, start, resume and visible before returning.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static ListAdapter rows(Activity activity) throws Exception {
        ListView list = activity.findViewById(R.id.listview);
        // The wait's result is ignored: after 10 seconds a still-null adapter is returned and the
        // caller fails on it.
        Host.waitFor(() -> list.getAdapter() != null);
        return list.getAdapter();
    }

    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built afresh with no parent, and only the text of its R.id.name view is
            // taken.
            names.add(((TextView) adapter.getView(i, null, null).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    /** The activity that a tap on this row starts. */
    private static Intent tap(Activity activity, ListAdapter adapter, int row) {
        // The click goes to the row view itself, not through the ListView, so only a click handler
        // set on the row view can start the activity.
        adapter.getView(row, null, null).performClick();
        // Robolectric removes the intent it returns here, so each tap reads only the activity it
        // started itself.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void newspaperListShowsSortOrderAndOpensEditionsForCityOneElsePages() throws Exception {
        // The expected rows leave out c, whose sort is -1, and follow sort 0, 1, 7 (First, Second,
        // Third), not key order a, b, c, d.
        Host.database("{'newspapers': {"
                + "'a': {'title': 'Third', 'main_id': 3, 'city': 0, 'sort': 7},"
                + "'b': {'title': 'First', 'main_id': 1, 'city': 1, 'sort': 0, 'image': 'http://127.0.0.1:1/1.png'},"
                + "'c': {'title': 'Hidden', 'main_id': 4, 'city': 0, 'sort': -1},"
                + "'d': {'title': 'Second', 'main_id': 2, 'city': 2, 'sort': 1}}}");
        Activity activity = open(NewspaperListActivity.class, new Intent());
        ListAdapter adapter = rows(activity);
        assertEquals(Arrays.asList("First", "Second", "Third"), names(adapter));

        // Row 0 is First, city 1, so it opens the editions screen with its main_id and image URL.
        Intent editions = tap(activity, adapter, 0);
        assertEquals(EditionListActivity.class.getName(), editions.getComponent().getClassName());
        assertEquals(1, editions.getIntExtra("main_id", 0));
        assertEquals("http://127.0.0.1:1/1.png", editions.getStringExtra("picture"));

        // Row 1 is Second, city 2, which stands for any city other than 1 and opens the pages
        // screen.
        Intent pages = tap(activity, adapter, 1);
        assertEquals(PagesListActivity.class.getName(), pages.getComponent().getClassName());
        assertEquals(2, pages.getIntExtra("main_id", 0));
    }

    @Test
    public void rowPicturesComeThroughTheLoaderWithLauncherAndErrorPlaceholders() throws Exception {
        // The request log is not checked here, but it must still be synchronized because the
        // server thread writes to it.
        server = Host.serve("", Collections.synchronizedList(new ArrayList<String>()));
        // An array gives keys 0, 1, 2, so key order and sort agree. Served points at a real PNG,
        // Plain has no image, and Broken points at a path the server answers with 404.
        Host.database("{'newspapers': ["
                + "{'title': 'Served', 'sort': 0, 'image': '" + Host.base(server) + "/logo.png'},"
                + "{'title': 'Plain', 'sort': 1},"
                + "{'title': 'Broken', 'sort': 2, 'image': '" + Host.base(server) + "/missing.gif'}]}");
        ListAdapter adapter = rows(open(NewspaperListActivity.class, new Intent()));
        // The views are built once and then watched, because their images arrive later into these
        // same ImageViews.
        ImageView served = adapter.getView(0, null, null).findViewById(R.id.picture);
        ImageView plain = adapter.getView(1, null, null).findViewById(R.id.picture);
        ImageView broken = adapter.getView(2, null, null).findViewById(R.id.picture);
        // Served should end as a loaded bitmap (-1) and Broken as the error drawable. Both arrive
        // asynchronously, so they are polled.
        assertTrue(Host.waitFor(() -> resource(served) == -1 && resource(broken) == R.drawable.ic_error));
        // Read after the wait, so this is Plain's settled picture: the launcher icon.
        assertEquals(R.drawable.ic_launcher, resource(plain));
    }

    /** The resource that the view's drawable came from, or -1 for a loaded bitmap. */
    private static int resource(ImageView view) {
        Drawable drawable = view.getDrawable();
        // A missing drawable gives 0, which differs from both -1 and any resource id.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void editionListShowsTheNewspapersEditionsWithItsPictureAndOpensPages() throws Exception {
        // Only main_id 1 should be listed, in key order 0 then 2 (Lahore, Karachi). Other, with
        // main_id 2, is left out.
        Host.database("{'edition': ["
                + "{'title': 'Lahore', 'main_id': 1, 'city_name': 'lahore'},"
                + "{'title': 'Other', 'main_id': 2, 'city_name': 'quetta'},"
                + "{'title': 'Karachi', 'main_id': 1, 'city_name': 'karachi'}]}");
        // The edition rows hold no picture, so the one expected on them comes from this extra.
        Intent intent = new Intent().putExtra("main_id", 1).putExtra("picture", "http://127.0.0.1:1/p.png");
        Activity activity = open(EditionListActivity.class, intent);
        ListAdapter adapter = rows(activity);
        assertEquals(Arrays.asList("Lahore", "Karachi"), names(adapter));
        assertEquals("http://127.0.0.1:1/p.png", ((NewsItem) adapter.getItem(1)).getPicture());

        // The tap should pass on the same main_id together with the tapped edition's city_name.
        Intent pages = tap(activity, adapter, 1);
        assertEquals(PagesListActivity.class.getName(), pages.getComponent().getClassName());
        assertEquals(1, pages.getIntExtra("main_id", 0));
        assertEquals("karachi", pages.getStringExtra("city_name"));
    }

    @Test
    public void pagesListNamesPagesInKeyOrderFillsTheCityAndOpensThePage() throws Exception {
        // Keys 10, 9 and x: integer keys sort by value, so 9 precedes 10 even though "10" comes
        // before "9" as a string. x has main_id 6 and is filtered out. Rows are named by position,
        // Page1 and Page2, not by any field.
        Host.database("{'pages': {"
                + "'10': {'main_id': 5, 'tag': 'img#b', 'url': 'http://e/_CITY_/2.html'},"
                + "'9': {'main_id': 5, 'tag': 'img#a', 'url': 'http://e/_CITY_/1.html'},"
                + "'x': {'main_id': 6, 'tag': 'img', 'url': 'http://e/_CITY_/0.html'}}}");
        Activity activity = open(PagesListActivity.class,
                new Intent().putExtra("main_id", 5).putExtra("city_name", "lahore"));
        ListAdapter adapter = rows(activity);
        assertEquals(Arrays.asList("Page1", "Page2"), names(adapter));

        // Row 1 is key 10, so its tag img#b is passed on, with _CITY_ in its url replaced by
        // lahore.
        Intent page = tap(activity, adapter, 1);
        assertEquals(NewspaperPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("img#b", page.getStringExtra("tag"));
        assertEquals("http://e/lahore/2.html", page.getStringExtra("url"));

        // With no city_name extra, _CITY_ becomes empty, which leaves a double slash in the URL.
        ListAdapter withoutCity = rows(open(PagesListActivity.class, new Intent().putExtra("main_id", 5)));
        assertEquals("http://e//1.html", ((NewsItem) withoutCity.getItem(0)).getUrl());
    }

    @Test
    public void aMissingDatabaseFileIsCancelledAndLeavesTheListEmpty() throws Exception {
        // A path that cannot exist makes the read throw, so the query answers through onCancelled
        // instead of onDataChange.
        System.setProperty("firebase.database.file", "/nonexistent/database.json");
        Activity activity = open(NewspaperListActivity.class, new Intent());
        // The log under this tag is the only sign of the cancel path, so it is what the test waits
        // for.
        assertTrue(Host.waitFor(() -> !ShadowLog.getLogsForTag("loadPost:onCancelled").isEmpty()));
        assertNull(((ListView) activity.findViewById(R.id.listview)).getAdapter());
    }

    @Test
    public void withoutNetworkEachListToastsAndSendsToTheNewspaperListWithoutQuerying() throws Exception {
        // Each node holds a row that its screen could show, so an empty list below means no query
        // answered, not that a query found nothing.
        Host.database("{'newspapers': [{'title': 'A', 'sort': 0}], 'edition': [{'title': 'B', 'main_id': 0}],"
                + " 'pages': [{'main_id': 0, 'tag': 'img', 'url': 'http://e/1.html'}]}");
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network the manager reports is replaced by a disconnected one, so any connectivity
        // check on a screen sees no network.
        for (NetworkInfo info : manager.getAllNetworkInfo()) {
            shadowOf(manager).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, info.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
        }
        for (Class<? extends Activity> screen : Arrays.asList(
                NewspaperListActivity.class, EditionListActivity.class, PagesListActivity.class)) {
            // The reset ensures the toast checked below is this screen's and not the previous
            // one's.
            ShadowToast.reset();
            Activity activity = open(screen, new Intent());
            // A fixed short wait plus one idle replaces waitFor, because there is no adapter to
            // wait for.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // Only the start of the message is checked.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Make"));
            // Every screen, the newspaper list included, is expected to send the user to the
            // newspaper list.
            assertEquals(NewspaperListActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // A null adapter shows that nothing was listed.
            assertNull(((ListView) activity.findViewById(R.id.listview)).getAdapter());
        }
    }
}

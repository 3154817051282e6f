/*
 * Exercises the single-page screen against Host's local server. The served HTML holds a logo image
 * followed by two img.page images, and the screen gets a selector tag and a URL whose placeholders
 * or site-specific parts it is expected to rewrite. The tests read the screen's fields (imageUrl,
 * progressDialog, photoView, shareButton, downloadButton) directly and poll with Host.waitFor,
 * because the page and its image arrive asynchronously. The first open() in a test starts the
 * server and later calls reuse it.
 */
package com.renrolix.newspapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class NewspaperPageTest {
    /**
     * Synchronized because the server thread appends to it while the test thread reads it.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Opens the page screen as the pages list does, on a page whose first img.page has this src. */
    private NewspaperPageActivity open(String src, String tag, String path) throws Exception {
        // One server per test, so the first open() fixes the HTML. A later call with another src
        // still gets the first page.
        if (server == null) {
            // The logo comes first, so a tag of img.page must skip it. A src holding BASE becomes
            // the server's own address.
            server = Host.serve("<html><body><img id='logo' src='logo.png'><img class='page' src='" + src
                    + "'><img class='page' src='second.png'></body></html>", requests);
        }
        // The path is appended to the server's base unchanged, so any placeholders in it reach the
        // screen as written.
        Intent intent = new Intent().putExtra("tag", tag).putExtra("url", Host.base(server) + path);
        return Robolectric.buildActivity(NewspaperPageActivity.class, intent).setup().get();
    }

    /** Opens a page whose image the server has, and waits until its load closes the dialog. */
    private NewspaperPageActivity view() throws Exception {
        NewspaperPageActivity page = open("BASE/page.png", "img.page", "/_yyyy_/_MMMM_/_MM_/_dd_/index.html");
        // The null check covers the time before the screen has created its dialog.
        assertTrue(Host.waitFor(() -> page.progressDialog != null && !page.progressDialog.isShowing()));
        return page;
    }

    /** On a French device the month still goes into the URL in English. */
    @Test
    @Config(qualifiers = "fr")
    public void viewFetchesTodaysPageAndShowsTheFirstMatchingImage() throws Exception {
        // The path the screen is expected to request: the date in GMT, the month name in English,
        // lower-cased by the assert below.
        SimpleDateFormat today = new SimpleDateFormat("/yyyy/MMMM/MM/dd/'index.html'", Locale.ENGLISH);
        today.setTimeZone(TimeZone.getTimeZone("GMT"));
        NewspaperPageActivity page = view();
        // The first request is the HTML page, made before any image.
        assertEquals(today.format(new Date()).toLowerCase(), requests.get(0));
        // BASE in the src already made the URL absolute, so it is expected unchanged.
        assertEquals(Host.base(server) + "/page.png", page.imageUrl);
        assertTrue(requests.contains("/page.png"));
        // The served launcher icon is 48 pixels wide.
        assertEquals(48, page.photoView.getDrawable().getIntrinsicWidth());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageUrlRules() throws Exception {
        // The expected URL has no port, so the relative src should be joined to the scheme and
        // host only, not to the page's folder or port.
        NewspaperPageActivity relative = open("scans/p1.png", "img.page", "/index.html");
        assertTrue(Host.waitFor(() -> !relative.imageUrl.isEmpty()));
        assertEquals("http://127.0.0.1/scans/p1.png", relative.imageUrl);

        // For a path containing thenews, the leading zeros in 01-02 are expected to be dropped
        // from the URL actually fetched.
        NewspaperPageActivity thenews = open("scans/p1.png", "img.page", "/thenews/01-02/index.html");
        assertTrue(Host.waitFor(() -> !thenews.imageUrl.isEmpty()));
        assertTrue(requests.contains("/thenews/1-2/index.html"));

        // For naibaat.com.pk, page3.html is expected to yield pages/Page 3.jpg under that folder
        // instead of the HTML's image.
        NewspaperPageActivity naibaat = open("scans/p1.png", "img.page", "/naibaat.com.pk/page3.html");
        assertTrue(Host.waitFor(() -> !naibaat.imageUrl.isEmpty()));
        assertEquals(Host.base(server) + "/naibaat.com.pk/pages/Page 3.jpg", naibaat.imageUrl);
    }

    @Test
    public void aTagThatMatchesNothingOrAPageThatFailsToastsAndClosesTheDialog() throws Exception {
        // Two failures: a tag that matches nothing on a good page, and a path that the server
        // answers with 404.
        for (String[] failure : new String[][] {{"img.none", "/index.html"}, {"img.page", "/missing"}}) {
            ShadowToast.reset();
            NewspaperPageActivity page = open("page.png", failure[0], failure[1]);
            assertTrue(Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
            // trim() allows for whitespace around the message.
            assertEquals("Error occurred", ShadowToast.getTextOfLatestToast().trim());
            // The dialog must be closed on failure as well as on success.
            assertFalse(page.progressDialog.isShowing());
        }
    }

    @Test
    public void shareSendsTheImageUrlAndStoreLinkThroughAChooser() throws Exception {
        NewspaperPageActivity page = view();
        page.shareButton.performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent, which carries the text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains(page.imageUrl));
        assertTrue(text.contains("play.google.com/store/apps/details?id=com.renrolix.newspapers"));
    }

    @Test
    public void downloadSavesTheImageAsJpegInTheNewspapersFolder() throws Exception {
        NewspaperPageActivity page = view();
        File folder = new File(Environment.getExternalStorageDirectory(), "Newspapers");
        page.downloadButton.performClick();
        // The toast, trailing space included, is the sign that the save has finished.
        assertTrue(Host.waitFor(() -> "Image Saved in Newspaper Folder ".equals(ShadowToast.getTextOfLatestToast())));
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Newspaper-\\d+\\.jpg"));
        // Decoding with ImageIO shows that real image bytes were written, not just a file with the
        // right name.
        assertNotNull(ImageIO.read(saved[0]));
    }
}

/*
 * Tests the two image pager adapters as a popup gallery would use them. setUp starts the test
 * server, builds a UrlActivity host, and shows a 100x100 PopupWindow whose content is a
 * FrameLayout holding a view with the id container. Each test builds an adapter over that popup
 * and a HackyViewPager and asks it for pages with instantiateItem. It then checks the PhotoView
 * drawables, what a photo tap does to the popup, and the zoom rectangle worked out from a
 * thumbnail and the container. setUp replaces every field before each test.
 */
package com.selrevik.dialog;

import static com.selrevik.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.selrevik.R;
import com.selrevik.TestSupport;
import com.selrevik.activity.UrlActivity;
import com.wfs.util.HackyViewPager;
import com.wfs.widget.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import uk.co.senab.photoview.PhotoView;

/** The image pages, built as a caller that shows images in a popup would. */
@RunWith(RobolectricTestRunner.class)
public class SamplePagerAdapterTest {
    /**
     * The path is relative, so the parent of the working directory must hold src/main/res. Every
     * test that copies this file fails when run from anywhere else.
     */
    private static final File PNG = new File("../src/main/res/drawable/ic_launcher.png");
    private Activity host;
    private PopupWindow popup;
    private HackyViewPager pager;
    private FrameLayout parentView;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        host = Robolectric.setupActivity(UrlActivity.class);
        parentView = new FrameLayout(host);
        View container = new View(host);
        // The zoom-rect test finds this view by the same id and lays it out to set the aspect
        // ratio that the adapter's rectangle must follow.
        container.setId(R.id.container);
        parentView.addView(container);
        pager = new HackyViewPager(host);
        popup = new PopupWindow(parentView, 100, 100);
        // The popup is showing before any test runs, so the tap test can watch it go from open to
        // closed.
        popup.showAtLocation(host.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Calls the page's tap listener directly at the photo's centre, 0.5 and 0.5 in PhotoView's
     * 0-to-1 tap coordinates, instead of sending touch events. The always-true waitFor then runs
     * once before the caller asserts.
     */
    private static void tap(PhotoView page) {
        page.getOnPhotoTapListener().onPhotoTap(page, 0.5f, 0.5f);
        waitFor(() -> true);
    }

    @Test
    public void gridPagesLoadLocalFilesAndATapClosesThePopup() throws Exception {
        // The first path is a file under the cache directory, which the page must show at once.
        // The second is an HTTP URL, whose page must still have no drawable right after
        // instantiateItem.
        File local = new File(host.getCacheDir(), "storage/pic.png");
        local.getParentFile().mkdirs();
        Files.copy(PNG.toPath(), local.toPath(), StandardCopyOption.REPLACE_EXISTING);
        GridView grid = new GridView(host);
        SamplePagerGridViewAdapter adapter = new SamplePagerGridViewAdapter(host,
                Arrays.asList(local.getPath(), "http://localhost:18080/files/pic.png"), popup, pager, grid);
        adapter.setParentView(parentView);
        PhotoView localPage = (PhotoView) adapter.instantiateItem(pager, 0);
        assertNotNull(localPage.getDrawable());
        assertNull(((PhotoView) adapter.instantiateItem(pager, 1)).getDrawable());

        // With mode "1" a tap must leave the popup open. After setMode(null), the same tap on page
        // 0 must close it.
        adapter.setMode("1");
        tap((PhotoView) adapter.instantiateItem(pager, 0));
        assertTrue(popup.isShowing());
        adapter.setMode(null);
        // The grid was created empty and never laid out, and the test expects no zoom rectangle
        // for page 0 from it.
        assertFalse(adapter.computeZoomRect(0));
        tap((PhotoView) adapter.instantiateItem(pager, 0));
        assertFalse(popup.isShowing());
    }

    @Test
    public void listPagesLoadUrlsWithAPlaceholder() throws Exception {
        Files.copy(PNG.toPath(), new File("target/pic.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
        SamplePagerListViewAdapter adapter = new SamplePagerListViewAdapter(host,
                Arrays.asList("http://localhost:18080/files/pic.png"), popup, pager, new HorizontalListView(host));
        PhotoView page = (PhotoView) adapter.instantiateItem(pager, 0);
        // Right after instantiateItem the page must show the loading placeholder. The wait then
        // lasts until the drawable no longer comes from that resource, that is, until the download
        // has replaced it.
        assertEquals(R.drawable.loading, shadowOf(page.getDrawable()).getCreatedFromResId());
        waitFor(() -> shadowOf(page.getDrawable()).getCreatedFromResId() != R.drawable.loading);
    }

    @Test
    public void theZoomRectTakesTheContainersAspectRatio() {
        // The strip is laid out 2000 wide and 200 high, and its only child spans x 100 to 300, so
        // the thumbnail is 200 by 200.
        HorizontalListView thumbs = new HorizontalListView(host);
        ImageView thumb = new ImageView(host);
        thumbs.addView(thumb);
        thumbs.layout(0, 0, 2000, 200);
        thumb.layout(100, 0, 300, 200);
        SamplePagerListViewAdapter adapter = new SamplePagerListViewAdapter(host, Arrays.asList("a"), popup, pager, thumbs);
        adapter.setContainerView(parentView);
        View container = parentView.findViewById(R.id.container);

        // The container is 1000 wide and 2000 high, a 1:2 ratio. The rectangle keeps the thumb's
        // width of 200 and takes height 400, and scaleRatio is 200 / 1000 = 0.2.
        container.layout(0, 0, 1000, 2000);
        assertTrue(adapter.updateSourceRect(0));
        assertEquals(0.2f, adapter.scaleRatio, 1e-6);
        assertEquals(200, adapter.sourceRect.width());
        assertEquals(400, adapter.sourceRect.height());

        // Swapping the container to 2000 by 1000 (2:1) swaps the rectangle to 400 by 200, so the
        // thumb's 200 stays the short side.
        container.layout(0, 0, 2000, 1000);
        assertTrue(adapter.updateSourceRect(0));
        assertEquals(400, adapter.sourceRect.width());
        assertEquals(200, adapter.sourceRect.height());
        // The strip holds one child, so index 1 has no thumbnail and updateSourceRect must report
        // false.
        assertFalse(adapter.updateSourceRect(1));
    }
}

/*
 * Drives the wall screens as a user would against the test server, checking both what the screens
 * show and what the server stores. openWall logs a user in and builds MainActivity, whose first
 * fragment is the wall feed, and openProfile goes on from there to WallProfile. The main field
 * holds the latest MainActivity, which dragAtBottom and several tests read views from. settle
 * waits out progress dialogs, row and rowOf bring rows into view and find them by post text, and
 * ids reads the likes, shares and comment authors the server keeps for a post. holdRequests and
 * runHeld queue the app's AsyncTask work so a test can choose when each request runs.
 */
package usm.app.hrms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import usm.app.hrms.activity.MainActivity;
import usm.app.hrms.activity.ViewWallImages;
import usm.app.hrms.activity.WallPostingActivity;
import usm.app.hrms.activity.WallProfile;
import usm.app.hrms.fragment.Wall;
import usm.app.hrms.server.HrServer;
import usm.app.hrms.utils.AppSharedPreferences;

/**
 * The wall feed, likes, comments, shares, new posts, deleting, the wall
 * profile, a post's images and the profile picture, each through the app's screens.
 */
@Config(qualifiers = "w400dp-h4000dp")
public class WallJobsTest extends AppTest {

    /**
     * Set by each openWall call and replaced when a test opens another user's wall; openProfile
     * leaves it on the wall it went through.
     */
    private MainActivity main;

    @Before
    public void clearPicked() {
        // images is a static list, so pictures picked in one test would otherwise show up in the
        // next.
        WallPostingActivity.images = new ArrayList<>();
    }

    @Test
    public void feedShowsPagesAndFiltersByCategory() {
        // EMP003's first page holds five posts, and a drag at the bottom loads three more.
        RecyclerView feed = openWall("EMP003");
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Wall);
        assertEquals(5, feed.getAdapter().getItemCount());
        assertEquals("Rahul Verma", text(row(feed, 0), R.id.userName));
        assertTrue(dragAtBottom(feed));
        assertEquals(8, feed.getAdapter().getItemCount());
        assertEquals("Happy Work Anniversary", text(row(feed, 7), R.id.categoryTitle));

        // The post frame opens the category filters; choosing one hides them and reloads the feed
        // with that category only.
        main.findViewById(R.id.postFrameLyt).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.filersLinearLyt).getVisibility());
        clickAndSettle(main.findViewById(R.id.birthdayLyt));
        assertEquals(View.GONE, main.findViewById(R.id.filersLinearLyt).getVisibility());
        assertEquals(1, feed.getAdapter().getItemCount());
        assertEquals("Happy Birthday", text(row(feed, 0), R.id.categoryTitle));
        // All goes back to the first page of five posts, not the eight loaded before.
        clickAndSettle(main.findViewById(R.id.allLyt));
        assertEquals(5, feed.getAdapter().getItemCount());
    }

    @Test
    public void twoUsersLikeAndUnlikeAndSeeWhoLiked() {
        RecyclerView feed = openWall("EMP003");
        // Likes from the third user: posts 8, 6 and 4.
        clickAndSettle(rowOf(feed, "8").findViewById(R.id.likeLyt));
        clickAndSettle(rowOf(feed, "6").findViewById(R.id.likeLyt));
        clickAndSettle(rowOf(feed, "4").findViewById(R.id.likeLyt));
        // Post 8 had no likes and post 6 had one, so each now counts one more and shows a blue
        // icon.
        assertEquals("1 Likes", text(rowOf(feed, "8"), R.id.likeCount));
        assertEquals(R.drawable.like_blue, backgroundOf(rowOf(feed, "8").findViewById(R.id.like)));
        assertEquals("2 Likes", text(rowOf(feed, "6"), R.id.likeCount));
        assertEquals("1 Likes", text(rowOf(feed, "4"), R.id.likeCount));
        // Post 4 was already liked by this user, so the tap takes the like back: one like remains
        // and the icon is grey.
        assertEquals(R.drawable.like, backgroundOf(rowOf(feed, "4").findViewById(R.id.like)));

        // the second user likes from their wall profile: their own post and one they shared
        WallProfile profile = openProfile("EMP002");
        RecyclerView posts = profile.findViewById(R.id.recyclerView);
        clickAndSettle(rowOf(posts, "3").findViewById(R.id.likeLyt));
        clickAndSettle(rowOf(posts, "7").findViewById(R.id.likeLyt));
        assertEquals("2 Likes", text(rowOf(posts, "3"), R.id.likeCount));
        // Tapping the like count opens a dialog with the number of likers and their names.
        clickAndSettle(rowOf(posts, "7").findViewById(R.id.likeCount));
        Dialog likers = ShadowDialog.getLatestDialog();
        assertEquals("3", text(likers, R.id.count));
        assertEquals(List.of("Priya Menon", "Rahul Verma", "Arjun Das"), rows(likers.findViewById(R.id.recyclerView), v -> text(v, R.id.name)));

        // The server keeps likers in the order they liked, and a removed like drops out of the
        // list.
        assertEquals(List.of("3"), ids("8", "likes"));
        assertEquals(List.of("2", "3"), ids("6", "likes"));
        assertEquals(List.of("2"), ids("4", "likes"));
        assertEquals(List.of("1", "2"), ids("3", "likes"));
    }

    @Test
    public void twoUsersCommentAndDeleteTheirComment() {
        RecyclerView feed = openWall("EMP003");
        clickAndSettle(rowOf(feed, "8").findViewById(R.id.commentLyt));
        Dialog popup = ShadowDialog.getLatestDialog();
        // A post with no comments shows the noComments view.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.noComments).getVisibility());
        // An empty comment is refused with a toast, and nothing reaches the server.
        assertEquals("Please enter comment", nextToast(() -> popup.findViewById(R.id.submit_btn).performClick()));
        assertEquals(0, post("8").getAsJsonArray("comments").size());
        // Sending closes the popup, and the row's count reloads from the server.
        comment(popup, "Looks great");
        assertFalse(popup.isShowing());
        assertEquals("1 Comments", text(rowOf(feed, "8"), R.id.commentCount));
        // the same popup opened from the count text
        clickAndSettle(rowOf(feed, "6").findViewById(R.id.commentCount));
        comment(ShadowDialog.getLatestDialog(), "Noted, thanks");
        assertEquals("1 Comments", text(rowOf(feed, "6"), R.id.commentCount));

        // The fourth user opens the wall, and main now holds that user's MainActivity.
        feed = openWall("EMP004");
        clickAndSettle(rowOf(feed, "8").findViewById(R.id.commentLyt));
        comment(ShadowDialog.getLatestDialog(), "Thanks Meera");
        clickAndSettle(rowOf(feed, "5").findViewById(R.id.commentLyt));
        comment(ShadowDialog.getLatestDialog(), "Many happy returns");
        // Post 5 already held two comments, so one more gives three.
        assertEquals("3 Comments", text(rowOf(feed, "5"), R.id.commentCount));
        clickAndSettle(rowOf(feed, "8").findViewById(R.id.commentCount));
        RecyclerView comments = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        assertEquals(List.of("Looks great", "Thanks Meera"), rows(comments, v -> text(v, R.id.message)));
        // Row 1 is the fourth user's own comment; its delete asks first.
        row(comments, 1).findViewById(R.id.delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure want to delete this comment?", text(confirm, R.id.message));
        // while the wall reloads after the delete, it shows no rows of the emptied list
        List<Runnable> held = holdRequests();
        // The held executor keeps the delete queued; the first held task is the delete itself, and
        // once its reply is in, the wall empties its list before any reload runs.
        confirm.findViewById(R.id.ll_submit).performClick();
        runHeld(held);
        assertFalse(confirm.isShowing());
        assertEquals(0, feed.getChildCount());
        // New tasks run normally again; the reload already queued is run by hand on the next line.
        ShadowPausedAsyncTask.overrideExecutor(null);
        runHeld(held);
        settle();
        assertEquals("1 Comments", text(rowOf(feed, "8"), R.id.commentCount));

        // and a third from their wall profile, through the count text of its second row
        WallProfile profile = openProfile("EMP002");
        RecyclerView posts = profile.findViewById(R.id.recyclerView);
        clickAndSettle(rowOf(posts, "3").findViewById(R.id.commentCount));
        comment(ShadowDialog.getLatestDialog(), "Slides are in the shared folder");
        assertEquals("2 Comments", text(rowOf(posts, "3"), R.id.commentCount));
        // Post 7, which this user shared, has no comments.
        assertEquals("0 Comments", text(rowOf(posts, "7"), R.id.commentCount));
        assertEquals(List.of("1", "2"), ids("3", "comments"));
        // and deletes it there: one tap asks
        clickAndSettle(rowOf(posts, "3").findViewById(R.id.commentLyt));
        row(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView), 1).findViewById(R.id.delete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure want to delete this comment?", text(ask, R.id.message));
        clickAndSettle(ask.findViewById(R.id.ll_submit));
        assertEquals("1 Comments", text(rowOf(posts, "3"), R.id.commentCount));

        // After all steps, each post's comment authors as stored, in the order they were written.
        assertEquals(List.of("1"), ids("3", "comments"));
        assertEquals(List.of("3"), ids("8", "comments"));
        assertEquals(List.of("3"), ids("6", "comments"));
        assertEquals(List.of("1", "4", "4"), ids("5", "comments"));
    }

    @Test
    public void twoUsersShareAndSeeWhoShared() {
        RecyclerView feed = openWall("EMP003");
        // Share goes through a confirm dialog whose Yes sends it; the toast reports the result.
        assertEquals("Shared successfully", share(rowOf(feed, "8")));
        assertEquals("Shared successfully", share(rowOf(feed, "6")));
        assertEquals("1 Shares", text(rowOf(feed, "8"), R.id.shareCount));
        assertEquals(R.drawable.shar_blue, backgroundOf(rowOf(feed, "6").findViewById(R.id.share)));

        feed = openWall("EMP004");
        // A second user shares post 6 too, so it counts two shares.
        assertEquals("Shared successfully", share(rowOf(feed, "6")));
        assertEquals("Shared successfully", share(rowOf(feed, "5")));
        assertEquals("2 Shares", text(rowOf(feed, "6"), R.id.shareCount));
        clickAndSettle(rowOf(feed, "6").findViewById(R.id.shareCount));
        Dialog sharers = ShadowDialog.getLatestDialog();
        assertEquals("2", text(sharers, R.id.count));
        // The sharers dialog lists names in the order the server keeps the shares.
        assertEquals(List.of("Meera Iyer", "Rahul Verma"), rows(sharers.findViewById(R.id.recyclerView), v -> text(v, R.id.name)));

        // The server keeps sharers in the order they shared.
        assertEquals(List.of("3"), ids("8", "shares"));
        assertEquals(List.of("3", "4"), ids("6", "shares"));
        assertEquals(List.of("4"), ids("5", "shares"));
    }

    @Test
    public void createPostWithTextAndImages() throws Exception {
        openWall("EMP004");
        // The gallery tap starts WallPostingActivity; built from that intent, it starts the picker
        // that pick answers.
        main.findViewById(R.id.galleryLyt).performClick();
        Intent intent = nextActivity(main);
        WallPostingActivity posting = Robolectric.buildActivity(WallPostingActivity.class, intent).setup().get();
        pick(posting, 3);
        RecyclerView thumbs = posting.findViewById(R.id.recyclerView);
        assertEquals(3, thumbs.getAdapter().getItemCount());
        type(posting, R.id.etMessage, "Offsite photos");
        posting.findViewById(R.id.share).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure want to post?", text(confirm, R.id.message));
        // Confirming sends the post, then returns to MainActivity.
        assertEquals("Post created successfully", nextToast(() -> clickAndSettle(confirm.findViewById(R.id.ll_submit))));
        assertEquals(MainActivity.class.getName(), nextActivity(posting).getComponent().getClassName());

        // The server gives the new post id 12; it is stored with status 2, which the profile lists
        // as pending, and one attribute per picture.
        JsonObject created = server.find("wall_posts", "post_id", "12");
        assertEquals("Offsite photos", created.get("post_desc").getAsString());
        assertEquals("4", created.get("posted_by").getAsString());
        assertEquals("2", created.get("status").getAsString());
        assertEquals(3, created.getAsJsonArray("attributes").size());
    }

    @Test
    public void deleteOwnPostFromWallAndWallProfile() {
        RecyclerView feed = openWall("EMP004");
        // Post 8 is this user's own, so its delete opens a confirm dialog.
        rowOf(feed, "8").findViewById(R.id.delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure want to delete this post?", text(confirm, R.id.message));
        clickAndSettle(confirm.findViewById(R.id.ll_submit));
        // The feed reloads after the delete and still fills a first page of five, now led by
        // another post.
        assertEquals(5, feed.getAdapter().getItemCount());
        assertEquals("Meera Iyer", text(row(feed, 0), R.id.userName));
        assertNull(server.find("wall_posts", "post_id", "8"));

        // From the wall profile the same delete leaves one of its two posts.
        WallProfile profile = openProfile("EMP002");
        RecyclerView posts = profile.findViewById(R.id.recyclerView);
        rowOf(posts, "3").findViewById(R.id.delete).performClick();
        clickAndSettle(ShadowDialog.getLatestDialog().findViewById(R.id.ll_submit));
        assertEquals(1, posts.getAdapter().getItemCount());
        assertNull(server.find("wall_posts", "post_id", "3"));
    }

    @Test
    public void wallProfileShowsOwnSharedPendingAndRejectedPosts() {
        // A share by user 4 raises post 7's count to two, while this user's own share still shows
        // only by the icon.
        post("7").getAsJsonArray("shares").add("4");
        WallProfile profile = openProfile("EMP002");
        assertEquals("Wall Profile", text(profile, R.id.title));
        assertEquals("Arjun Das", text(profile, R.id.nameadapter));
        assertEquals("Software Engineer at ", text(profile, R.id.designation));
        RecyclerView posts = profile.findViewById(R.id.recyclerView);
        assertEquals(2, posts.getAdapter().getItemCount());
        assertEquals("Arjun Das shared Meera Iyer post", text(rowOf(posts, "7"), R.id.userName));
        // The share icon tells whether this user shared the post, whatever the count.
        assertEquals("2 Shares", text(rowOf(posts, "7"), R.id.shareCount));
        assertEquals(R.drawable.shar_blue, backgroundOf(rowOf(posts, "7").findViewById(R.id.share)));
        assertEquals(R.drawable.shar, backgroundOf(rowOf(posts, "3").findViewById(R.id.share)));
        // bottommLyt shows on an approved post; on a pending post it is gone.
        assertEquals(View.VISIBLE, rowOf(posts, "3").findViewById(R.id.bottommLyt).getVisibility());

        profile.findViewById(R.id.postFrameLyt).performClick();
        clickAndSettle(profile.findViewById(R.id.pendingLyt));
        assertEquals(1, posts.getAdapter().getItemCount());
        assertEquals(View.GONE, rowOf(posts, "9").findViewById(R.id.bottommLyt).getVisibility());
        profile.findViewById(R.id.postFrameLyt).performClick();
        clickAndSettle(profile.findViewById(R.id.rejectedLyt));
        assertEquals(1, posts.getAdapter().getItemCount());
        // rowOf throws when no row shows the post, so this call alone checks that post 10 is
        // listed.
        rowOf(posts, "10");
        profile.findViewById(R.id.postFrameLyt).performClick();
        clickAndSettle(profile.findViewById(R.id.allLyt));
        assertEquals(2, posts.getAdapter().getItemCount());

        // deleting the pending post keeps the pending view, now empty; so does coming back to it
        View noData = profile.findViewById(R.id.noData);
        profile.findViewById(R.id.postFrameLyt).performClick();
        clickAndSettle(profile.findViewById(R.id.pendingLyt));
        // Deletes the only pending post while the pending filter is on.
        rowOf(posts, "9").findViewById(R.id.delete).performClick();
        clickAndSettle(ShadowDialog.getLatestDialog().findViewById(R.id.ll_submit));
        assertNull(server.find("wall_posts", "post_id", "9"));
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(View.GONE, posts.getVisibility());
        // Going to All and back to pending asks the server again and still finds nothing pending.
        profile.findViewById(R.id.postFrameLyt).performClick();
        clickAndSettle(profile.findViewById(R.id.allLyt));
        assertEquals(View.GONE, noData.getVisibility());
        profile.findViewById(R.id.postFrameLyt).performClick();
        clickAndSettle(profile.findViewById(R.id.pendingLyt));
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(View.GONE, posts.getVisibility());

        // a user with nothing on their wall yet still sees their pending post
        post("7").getAsJsonArray("shares").remove(new JsonPrimitive("4"));
        // Status 2 makes post 8 pending; with the share of post 7 removed, EMP004 has nothing
        // approved on their wall.
        post("8").addProperty("status", "2");
        profile = openProfile("EMP004");
        posts = profile.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.noData).getVisibility());
        profile.findViewById(R.id.postFrameLyt).performClick();
        clickAndSettle(profile.findViewById(R.id.pendingLyt));
        assertEquals(View.GONE, profile.findViewById(R.id.noData).getVisibility());
        assertEquals(1, posts.getAdapter().getItemCount());
        rowOf(posts, "8");
    }

    @Test
    public void viewPostImages() {
        openWall("EMP002");
        // The knowledge filter leaves post 3, the one with an image, in the feed.
        clickAndSettle(main.findViewById(R.id.knowledgeLyt));
        RecyclerView feed = main.findViewById(R.id.recyclerView);
        RecyclerView tiles = rowOf(feed, "3").findViewById(R.id.recyclerView);
        assertEquals(1, tiles.getAdapter().getItemCount());
        tiles.getChildAt(0).findViewById(R.id.imageView).performClick();
        Intent intent = nextActivity(main);
        assertEquals(ViewWallImages.class.getName(), intent.getComponent().getClassName());

        ViewWallImages viewer = Robolectric.buildActivity(ViewWallImages.class, intent).setup().get();
        assertEquals("Arjun Das", text(viewer, R.id.title));
        RecyclerView images = viewer.findViewById(R.id.recyclerView);
        // Lets the viewer's list lay out its row before the tap.
        idle();
        assertEquals(1, images.getChildCount());
        images.getChildAt(0).findViewById(R.id.imageView).performClick();
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());
        ImageView zoom = full.findViewById(R.id.image);
        // the post's picture as the server keeps it (240 px), not the placeholder
        waitForPicture(zoom, 240);
        // sharing hands on a copy kept in the media store; when the store keeps none, as here,
        // the user is told
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The share action needs the storage permission first; once it is granted, the media store
        // here keeps no copy, so the viewer toasts and starts nothing.
        assertEquals("Image not shared", nextToast(() -> full.findViewById(R.id.share).performClick()));
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void changeProfilePictureFromWallProfile() throws Exception {
        WallProfile profile = openProfile("EMP002");
        ImageView picture = profile.findViewById(R.id.iv_profile_pic);
        // Waits for the server's current picture, 96 px wide, before changing it.
        waitForPicture(picture, 96);
        String before = server.user("2").get("profile_pic").getAsString();
        // Without the read permission the gallery choice would not start the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        profile.findViewById(R.id.gallery).performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Gallery", choose.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Gallery is the dialog's negative button.
        choose.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Skips activities started plainly and returns the picker started for a result.
        ShadowActivity.IntentForResult pick = startedForResult(profile);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Writes a small PNG of one colour to pick as the new picture.
        File photo = file("me.png", 0x3F51B5);
        assertEquals("Profile picture updated successfully", nextToast(() -> {
            // Delivers the picked file's URI as the picker's result; the upload and its reply run
            // inside settle, so the toast is caught.
            shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            settle();
        }));
        // the chosen picture is shown in place of the old one (96 px)
        assertNotEquals(96, picture.getDrawable().getIntrinsicWidth());
        String after = server.user("2").get("profile_pic").getAsString();
        assertNotEquals(before, after);
        // The upload is stored under the server's /files/ path, and the same URL is kept in the
        // app's preferences.
        assertTrue(after.startsWith(server.baseUrl() + "/files/"));
        assertEquals(after, AppSharedPreferences.getInstance(profile).getImage());
    }

    @Test
    public void postsOfACompanyWithoutALogoShow() {
        // An empty company logo must not keep posts by the company from showing.
        server.company("1").addProperty("company_logo", "");
        post("6").getAsJsonArray("shares").add("2");
        WallProfile profile = openProfile("EMP002");
        // openProfile leaves main on the wall it came through, so the same post is checked in the
        // feed and in the profile.
        assertEquals("Northwind Systems", text(rowOf(main.findViewById(R.id.recyclerView), "6"), R.id.postedName));
        assertEquals("Northwind Systems", text(rowOf(profile.findViewById(R.id.recyclerView), "6"), R.id.postedName));
    }

    @Test
    public void aPhotoThatCannotBeSentIsReported() throws Exception {
        openWall("EMP004");
        main.findViewById(R.id.galleryLyt).performClick();
        WallPostingActivity posting = Robolectric.buildActivity(WallPostingActivity.class, nextActivity(main)).setup().get();
        pick(posting, 3);
        // the first photo is gone from the device by the time the post is sent
        assertTrue(new File(WallPostingActivity.images.get(0).getPath()).delete());
        // The first picked file is deleted before the post is sent.
        posting.findViewById(R.id.share).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The server has already created post 12, but the missing photo stops the upload: the app
        // toasts, keeps all three picks and stays open.
        assertEquals("Something went wrong. Please try again", nextToast(() -> clickAndSettle(confirm.findViewById(R.id.ll_submit))));
        assertEquals(3, WallPostingActivity.images.size());
        assertFalse(posting.isFinishing());
        assertEquals(0, server.find("wall_posts", "post_id", "12").getAsJsonArray("attributes").size());
    }

    // the rules these jobs rest on

    @Test
    public void pagingStopsOnAnEmptyPageAndStartsAgainAfterAFilter() {
        RecyclerView feed = openWall("EMP003");
        // a like tapped while the next page loads: each reply is read as what it is
        View last = rowOf(feed, "4");
        // Likes post 4 while the next page is loading; the page and the like reply must each be
        // read as what they are.
        assertTrue(dragAtBottom(feed, () -> last.findViewById(R.id.likeLyt).performClick()));
        settle();
        assertEquals(8, feed.getAdapter().getItemCount());
        assertEquals("1 Likes", text(rowOf(feed, "4"), R.id.likeCount));
        assertEquals(List.of("2"), ids("4", "likes"));
        // The next drag still asks, but gets an empty page: the count stays eight.
        assertTrue(dragAtBottom(feed));
        assertEquals(8, feed.getAdapter().getItemCount());
        // After an empty page no further page is asked for.
        assertFalse(dragAtBottom(feed));

        // Choosing a filter resets paging, so the knowledge feed asks for a next page again.
        clickAndSettle(main.findViewById(R.id.knowledgeLyt));
        assertEquals(1, feed.getAdapter().getItemCount());
        assertTrue(dragAtBottom(feed));
        assertEquals(1, feed.getAdapter().getItemCount());
    }

    /**
     * A shorter screen so the profile's scroll view has room to scroll down to its bottom.
     */
    @Test
    @Config(qualifiers = "w400dp-h1000dp")
    public void wallProfileLoadsItsNextPageWhileALikeIsSent() {
        // Shares of six more posts by user 2 give the profile more than one page.
        for (String id : new String[]{"1", "2", "4", "5", "6", "8"}) {
            post(id).getAsJsonArray("shares").add("2");
        }
        WallProfile profile = openProfile("EMP002");
        RecyclerView posts = profile.findViewById(R.id.recyclerView);
        assertEquals(5, posts.getAdapter().getItemCount());
        View first = rowOf(posts, "8");
        NestedScrollView page = profile.findViewById(R.id.scrollview);
        View spinner = profile.findViewById(R.id.loadingPb);
        // Scrolling to the very bottom starts the next page, which the spinner shows.
        page.scrollTo(0, page.getChildAt(0).getMeasuredHeight() - page.getMeasuredHeight());
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // Likes the first post while that page is still loading.
        first.findViewById(R.id.likeLyt).performClick();
        // Once the spinner hides, both replies have come in: eight rows and the like stored.
        waitFor(() -> spinner.getVisibility() != View.VISIBLE);
        settle();
        assertEquals(8, posts.getAdapter().getItemCount());
        assertEquals("1 Likes", text(rowOf(posts, "8"), R.id.likeCount));
        assertEquals(List.of("2"), ids("8", "likes"));
    }

    @Test
    public void deleteMenuOnlyOnOwnPostsAndComments() {
        RecyclerView feed = openWall("EMP003");
        // Delete is visible only on the user's own post 7; on other posts it is INVISIBLE and
        // still takes its space.
        assertEquals(View.VISIBLE, rowOf(feed, "7").findViewById(R.id.delete).getVisibility());
        assertEquals(View.INVISIBLE, rowOf(feed, "8").findViewById(R.id.delete).getVisibility());
        assertEquals(View.INVISIBLE, rowOf(feed, "6").findViewById(R.id.delete).getVisibility());
        clickAndSettle(rowOf(feed, "5").findViewById(R.id.commentLyt));
        comment(ShadowDialog.getLatestDialog(), "Thank you all!");
        clickAndSettle(rowOf(feed, "5").findViewById(R.id.commentLyt));
        RecyclerView comments = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // Only the new comment, the last row, is this user's, so only it shows delete.
        assertEquals(List.of(View.INVISIBLE, View.INVISIBLE, View.VISIBLE), rows(comments, v -> v.findViewById(R.id.delete).getVisibility()));
    }

    @Test
    public void shareRefusesOwnPostAndASecondShare() {
        RecyclerView feed = openWall("EMP003");
        // Sharing one's own post is refused and stores nothing.
        assertEquals("Self posts are already available on your wall", share(rowOf(feed, "7")));
        assertEquals("Shared successfully", share(rowOf(feed, "8")));
        // A second share by the same user is refused; the stored sharers stay as they were.
        assertEquals("You already shared this post", share(rowOf(feed, "8")));
        assertEquals(List.of("2"), ids("7", "shares"));
        assertEquals(List.of("3"), ids("8", "shares"));
    }

    @Test
    public void postWithNeitherTextNorPhotoIsRefused() throws Exception {
        loginAs("EMP004", "member123");
        Intent intent = new Intent().putExtra("galleyPic", "no").putExtra("profile", "yes");
        WallPostingActivity posting = Robolectric.buildActivity(WallPostingActivity.class, intent).setup().get();
        // Text of only spaces counts as empty.
        type(posting, R.id.etMessage, "   ");
        Dialog before = ShadowDialog.getLatestDialog();
        assertEquals("Please write something or attach photo(s) to post",
                nextToast(() -> posting.findViewById(R.id.share).performClick()));
        // The refusal opens no confirm dialog.
        assertEquals(before, ShadowDialog.getLatestDialog());

        // a photo alone is enough; back then leads to the wall profile
        posting.findViewById(R.id.fab).performClick();
        // The fab starts the picker, answered here with one picture.
        pick(posting, 1);
        posting.findViewById(R.id.share).performClick();
        assertEquals("Post created successfully",
                nextToast(() -> clickAndSettle(ShadowDialog.getLatestDialog().findViewById(R.id.ll_submit))));
        assertEquals(WallProfile.class.getName(), nextActivity(posting).getComponent().getClassName());
        assertEquals(1, server.find("wall_posts", "post_id", "12").getAsJsonArray("attributes").size());
        // Twelve posts in all: the refused attempt created none.
        assertEquals(12, server.list("wall_posts").size());
    }

    /** Logs in and opens MainActivity, whose first screen is the wall; waits for its first page. */
    private RecyclerView openWall(String employeeId) {
        // a user before this one has logged out (Login goes straight on while a login is stored)
        AppSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).setmLoggedIn(false);
        // Only EMP001 uses the manager password.
        loginAs(employeeId, employeeId.equals("EMP001") ? "manager123" : "member123");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.recyclerView);
        // Waits until the first page's rows are laid out.
        waitFor(() -> feed.getAdapter() != null && feed.getChildCount() > 0);
        return feed;
    }

    /** The wall profile, opened from the wall's own picture; waits for its posts. */
    private WallProfile openProfile(String employeeId) {
        openWall(employeeId);
        // The wall's own profile picture opens WallProfile.
        main.findViewById(R.id.iv_profile_pic).performClick();
        Intent intent = nextActivity(main);
        WallProfile profile = Robolectric.buildActivity(WallProfile.class, intent).setup().get();
        settle();
        return profile;
    }

    /** From now on the app's requests wait in the returned list until runHeld. */
    private static List<Runnable> holdRequests() {
        List<Runnable> held = new ArrayList<>();
        // AsyncTask work now goes into the list instead of running; overrideExecutor(null) or
        // reset ends this.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    /** Sends the first request held and lets its reply in. */
    private static void runHeld(List<Runnable> held) {
        assertFalse(held.isEmpty());
        // Runs the earliest held task; idle then delivers its result on the main looper.
        held.remove(0).run();
        idle();
    }

    /** Answers the picker WallPostingActivity started with n pictures made here. */
    private void pick(WallPostingActivity posting, int n) throws Exception {
        ShadowActivity.IntentForResult started = startedForResult(posting);
        assertEquals(ImagePickerActivity.class.getName(), started.intent.getComponent().getClassName());
        // The picker must have been started for a result with request code 100.
        assertEquals(100, started.requestCode);
        ArrayList<Image> chosen = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Each picture gets its own colour, 0x2E7D32 plus 0x40 per index, so the files differ.
            chosen.add(new Image(file("photo" + i + ".png", 0x2E7D32 + 0x40 * i).getPath()));
        }
        // The picked images go back under the extra key ImagePickerImages, inside an OK result.
        shadowOf(posting).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("ImagePickerImages", chosen));
        idle();
    }

    /** The next screen the activity started for a result (skipping those started plainly). */
    private static ShadowActivity.IntentForResult startedForResult(Activity activity) {
        ShadowActivity.IntentForResult started;
        do {
            // Robolectric records a plain startActivity with request code -1, so those are
            // skipped; null means no started screen is left.
            started = shadowOf(activity).getNextStartedActivityForResult();
        } while (started != null && started.requestCode == -1);
        return started;
    }

    private static File file(String name, int colour) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Writes the bytes HrServer.png returns for size 48 and this colour into the cache dir,
        // replacing any file of that name.
        Files.write(f.toPath(), HrServer.png(48, colour));
        return f;
    }

    /** Types into the comments popup and sends it. */
    private static void comment(Dialog popup, String text) {
        ((EditText) popup.findViewById(R.id.emojicon_edit_text)).setText(text);
        clickAndSettle(popup.findViewById(R.id.submit_btn));
    }

    /** Shares the post of this row through its dialog's Yes; returns the toast. */
    private static String share(View row) {
        row.findViewById(R.id.shareLyt).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The toast is read from the Yes tap, with the share's reply handled inside it.
        return nextToast(() -> clickAndSettle(dialog.findViewById(R.id.yes)));
    }

    /**
     * Drags the feed up at its bottom, as a user does; true when that asked for a next page (the
     * spinner showed). Waits for the page.
     */
    private boolean dragAtBottom(RecyclerView feed) {
        // The same drag with nothing done while the page loads.
        return dragAtBottom(feed, () -> { });
    }

    /** The same, doing what the user does while the page loads. */
    private boolean dragAtBottom(RecyclerView feed, Runnable whileLoading) {
        View spinner = main.findViewById(R.id.loadingPb);
        // Scrolls to the last row so the drag starts at the bottom.
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        idle();
        long t = SystemClock.uptimeMillis();
        float x = feed.getWidth() / 2f, y = feed.getHeight() / 2f;
        // A finger goes down at the centre and moves 200 px up, which drags the list toward its
        // end.
        feed.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        feed.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - 200, 0));
        // Read straight after the move, because that is when a next page would be asked for.
        boolean asked = spinner.getVisibility() == View.VISIBLE;
        whileLoading.run();
        // held still before it is let go, so the list does not fling on
        feed.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y - 200, 0));
        // Held still for 490 ms before it is let go, so the release carries almost no speed.
        feed.dispatchTouchEvent(MotionEvent.obtain(t, t + 510, MotionEvent.ACTION_UP, x, y - 200, 0));
        // Waits until the page's reply has hidden the spinner.
        waitFor(() -> spinner.getVisibility() != View.VISIBLE);
        idle();
        return asked;
    }

    /** Waits for a picture this wide; Picasso hands pictures on in batches 200 ms apart. */
    private static void waitForPicture(ImageView view, int width) {
        waitFor(() -> {
            // Each check advances the clock 50 ms so Picasso's batches are delivered; the check
            // passes once the drawable has the expected width.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return view.getDrawable().getIntrinsicWidth() == width;
        });
    }

    private static void clickAndSettle(View view) {
        view.performClick();
        settle();
    }

    /** Waits until no request's progress dialog is showing. */
    private static void settle() {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a showing ProgressDialog counts as busy; other dialogs, such as the comments
            // popup, do not hold up settle.
            return !(d instanceof ProgressDialog && d.isShowing());
        });
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row at this position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the row
        // is scrolled in and idled first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row that shows the text of this post (a hidden view may keep an earlier row's text). */
    private View rowOf(RecyclerView list, String postId) {
        String desc = post(postId).get("post_desc").getAsString();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            // When postContent is shown the text is read there, otherwise from postDes; only the
            // shown view is compared.
            if (row.findViewById(R.id.postContent).isShown() ? desc.equals(text(row, R.id.postContent)) : desc.equals(text(row, R.id.postDes))) {
                return row;
            }
        }
        // Fails the test when no row in the list shows the post.
        throw new AssertionError("no row shows post " + postId);
    }

    private JsonObject post(String postId) {
        return server.find("wall_posts", "post_id", postId);
    }

    /** The user ids in a post's likes or shares, or the authors of its comments, in order. */
    private List<String> ids(String postId, String key) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : post(postId).getAsJsonArray(key)) {
            // Likes and shares hold plain ids; comments are objects, from which comment_by is
            // read.
            ids.add(e.isJsonObject() ? e.getAsJsonObject().get("comment_by").getAsString() : e.getAsString());
        }
        return ids;
    }

    private static int backgroundOf(View view) {
        // The resource id the background drawable was created from, so it can be compared with
        // R.drawable ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** The text of view id in a row, a screen or a dialog. */
    private static String text(Object in, int id) {
        // Activity and Dialog are not Views, so each is asked through its own findViewById;
        // anything else is cast to View.
        View view = in instanceof Activity ? ((Activity) in).findViewById(id)
                : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** What each row of a list shows, read by what. */
    private static List<Object> rows(RecyclerView list, Function<View, Object> what) {
        List<Object> shown = new ArrayList<>();
        // Each row is scrolled into view in turn, so lists longer than the screen are read whole.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            shown.add(what.apply(row(list, i)));
        }
        return shown;
    }
}


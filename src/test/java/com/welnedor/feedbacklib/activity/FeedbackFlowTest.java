package com.welnedor.feedbacklib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.feedbacklib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.feedback.FeedbackSession;
import app.music.task.AppStateHolder;
import feedback.FeedbackConfig;
import http2stream.AudioUtils;
import model.FeedbackConversation;
import model.FeedbackItem;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SettingActivity;
import service.ServiceLocator;
import stubs.feedbackserver.FeedbackServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackFlowTest {
    private FeedbackServer server;

    @Before
    public void setUp() throws Exception {
        server = new FeedbackServer(AudioUtils.getKeySeed());
        Application app = RuntimeEnvironment.getApplication();
        FeedbackConfig config = FeedbackConfig.getInstance();
        // Points the library at the stub server and a folder under filesDir. The unposted flag
        // starts true so a post can clear it.
        config.contextRef = new SoftReference<>(app);
        config.baseUrl = server.baseUrl();
        config.userId = "user-1";
        config.feedbackDir = new File(app.getFilesDir(), "feedback/");
        config.hasUnpostedFeedback = true;
    }

    @After
    public void tearDown() {
        // setUp starts a new server for each test, so each one is stopped here.
        server.stop();
    }

    /**
     * Polls for up to 200 × 25 ms = 5 s, idling the main looper each round so posted callbacks
     * run. Fails if the condition is still false.
     */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    private static RecyclerView list(Activity activity) {
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
        // A RecyclerView has no child rows until it is measured and laid out. A 1080×5000 box
        // leaves room for every row.
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 1080, 5000);
        return recyclerView;
    }

    @Test
    public void postWithPictureThenReplyShowsAfterReopening() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Written to the cache dir and handed back to the page as a file Uri.
        File picture = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        LinearLayout pictures = feedback.findViewById(R.id.ll_pictures);
        pictures.getChildAt(0).performClick();
        Intent pick = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The chosen picture joins the existing first child, giving two children.
        assertEquals(2, pictures.getChildCount());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("  The mixer stops when I add a track  ");
        feedback.findViewById(R.id.btn_submit).performClick();

        waitUntil(feedback::isFinishing);
        Intent next = shadowOf(feedback).getNextStartedActivity();
        assertEquals(ConversationListActivity.class.getName(), next.getComponent().getClassName());
        // A successful post clears the unposted flag.
        assertFalse(FeedbackConfig.getInstance().hasUnpostedFeedback);

        ActivityController<ConversationListActivity> listController =
                Robolectric.buildActivity(ConversationListActivity.class, next).setup();
        ConversationListActivity conversations = listController.get();
        // The raw list held by the service locator fills asynchronously, so the test waits for the
        // one conversation.
        ArrayList payload = (ArrayList) ServiceLocator.getInstance().conversations.payload;
        waitUntil(() -> payload.size() == 1);
        FeedbackConversation conversation = (FeedbackConversation) payload.get(0);
        assertEquals("The mixer stops when I add a track", conversation.content);
        RecyclerView rows = list(conversations);
        assertEquals(1, rows.getChildCount());
        assertEquals("The mixer stops when I add a track",
                ((TextView) rows.getChildAt(0).findViewById(R.id.tv_msg)).getText().toString());
        // A new conversation shows the unread mark.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.ic_unread).getVisibility());

        rows.getChildAt(0).performClick();
        Intent open = shadowOf(conversations).getNextStartedActivity();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
        // Two items: the picture first (kind 32, content under the server URL), then the text
        // (kind 16).
        waitUntil(() -> messages.session.items.size() == 2);
        FeedbackItem image = messages.session.items.get(0);
        assertEquals(32, image.kind);
        assertTrue(image.content.startsWith(server.baseUrl()));
        assertEquals(16, messages.session.items.get(1).kind);

        EditText input = messages.findViewById(R.id.et_content);
        // Whitespace-only input adds no item.
        input.setText("   ");
        messages.findViewById(R.id.btn_submit).performClick();
        assertEquals(2, messages.session.items.size());

        input.setText("It happens on every project");
        messages.findViewById(R.id.btn_submit).performClick();
        // Wait until nothing is pending, so the message has reached the server before a reply is
        // added for that key.
        waitUntil(() -> messages.session.pendingItems.isEmpty());
        assertTrue(server.supportReply(conversation.key, "Thanks, fixed in the next version"));

        Intent reopen = new Intent(app, MessageActivity.class).putExtra("id", conversation.key);
        // A fresh page loads four items: the user's second message (type 1), then the reply (type
        // 2, view type 18).
        MessageActivity again = Robolectric.buildActivity(MessageActivity.class, reopen).setup().get();
        FeedbackSession session = again.session;
        waitUntil(() -> session.items.size() == 4);
        assertEquals("It happens on every project", session.items.get(2).content);
        assertEquals(1, session.items.get(2).getType());
        assertEquals(2, session.items.get(3).getType());
        RecyclerView bubbles = list(again);
        assertEquals(4, bubbles.getAdapter().getItemCount());
        assertEquals(18, bubbles.getAdapter().getItemViewType(3));

        // Pause and resume reload the list. The conversation timestamp catches up with the reply's
        // time and the unread mark turns INVISIBLE.
        listController.pause().resume();
        waitUntil(() -> ((FeedbackConversation) payload.get(0)).timestamp == session.items.get(3).time);
        rows = list(conversations);
        assertEquals(View.INVISIBLE, rows.getChildAt(0).findViewById(R.id.ic_unread).getVisibility());
    }

    @Test
    public void settingsFeedbackRowOpensFeedbackPage() {
        // SettingActivity reads its context from the shared state, so it is set first.
        AppStateHolder.state.context = RuntimeEnvironment.getApplication();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The feedback row is looked up by its raw resource id.
        settings.findViewById(2131296586).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
        assertEquals(2, ((RadioGroup) feedback.findViewById(R.id.rg_category)).getChildCount());
    }

    @Test
    public void emptyFeedbackIsRefusedWithoutPosting() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.et_content)).setText("   ");
        feedback.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Blank input gets the MAX_CONTENT limit toast. Submit stays enabled and no activity
        // starts.
        assertEquals(feedback.getString(R.string.feedback_content_limit, FeedbackActivity.MAX_CONTENT),
                ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.findViewById(R.id.btn_submit).isEnabled());
        assertFalse(feedback.isFinishing());
        assertNull(shadowOf(feedback).getNextStartedActivity());
    }
}

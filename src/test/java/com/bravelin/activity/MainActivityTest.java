/*
 * Robolectric tests for MainActivity: launch layout, board detection, language, help, the intro
 * video and where the start button leads. Each test sets the Wi-Fi name and address before
 * creating the activity. The address decides old or new board at launch, and the name decides
 * whether the start button shows the mode popup. setUp grants permissions and clears the static
 * camera manager so that one test's manager does not reach the next.
 */
package com.bravelin.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bravelin.Host;
import com.bravelin.MainVideoPlayer;
import com.bravelin.R;
import com.renberio.symago.FileManageSys;
import com.zenvevan.lgwifilib.LogicWiFi;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		MainActivity.camera_mgr = null;
	}

	private void launch(String name, String address) throws Exception {
		Host.wifi(name, address);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.idle();
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		Host.idle();
	}

	private PopupWindow popup() {
		return shadowOf(Host.app()).getLatestPopupWindow();
	}

	private String startedClass() {
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * MainActivity stores the chosen mode in the remote_select preferences under mRemote. The
	 * value is false when it was never written.
	 */
	private boolean remote() {
		return main.getSharedPreferences("remote_select", Context.MODE_PRIVATE).getBoolean("mRemote", false);
	}

	@Test
	public void launchOnNewBoard() throws Exception {
		launch("Drone-WiFi", "192.168.0.100");
		int h = main.getResources().getDisplayMetrics().heightPixels;
		assertEquals(h, MyApplication.height);
		assertEquals(main.getResources().getDisplayMetrics().widthPixels, MyApplication.width);
		View start = main.findViewById(R.id.starticonv);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) start.getLayoutParams();
		// The start button is 0.12 x height x 3.2 wide, centred horizontally, with its top at
		// 0.735 x height. For example, a height of 480 gives a width of 184 and a top of 352, each
		// truncated to int.
		assertEquals((int) (0.12 * h * 3.2), start.getWidth());
		assertEquals((int) ((MyApplication.width - 0.12 * h * 3.2) / 2), lp.leftMargin);
		assertEquals((int) (0.735 * h), start.getTop());
		assertTrue(MainActivity.newipbool);
		assertTrue(new File(FileManageSys.get_snapshot_path()).isDirectory());
		assertTrue(new File(FileManageSys.get_record_path()).isDirectory());
		// On the new board the shared LogicWiFi instance is used and no CameraManage is created.
		// The old-board test checks the reverse.
		assertSame(LogicWiFi.getInstance(), ReflectionHelpers.getField(main, "logicWiFi"));
		assertNull(MainActivity.camera_mgr);
	}

	@Test
	public void launchOnOldBoard() throws Exception {
		launch("Drone-WiFi", "192.168.1.100");
		assertFalse(MainActivity.newipbool);
		assertNotNull(MainActivity.camera_mgr);
		assertNull(ReflectionHelpers.getField(main, "logicWiFi"));
	}

	@Test
	public void languageTogglesIconStoreAndPopupTexts() throws Exception {
		launch("Drone-WiFi", "192.168.0.100");
		ImageView language = main.findViewById(R.id.language);
		// Each click on the language icon toggles it: first Chinese with stored value 1, then
		// English with 2. The popup's remote button text follows the choice.
		int[][] steps = { { R.drawable.chinese, 1, R.string.remotecontrolch }, { R.drawable.english, 2, R.string.remotecontrolen } };
		for (int[] s : steps) {
			click(R.id.language);
			assertEquals(s[0], shadowOf(language.getDrawable()).getCreatedFromResId());
			assertEquals(s[1], main.getSharedPreferences("test_info", Context.MODE_PRIVATE).getInt("language", 0));
			click(R.id.starticonv);
			TextView remote = popup().getContentView().findViewById(R.id.remote_mode_btn);
			assertEquals(main.getString(s[2]), remote.getText().toString());
			popup().dismiss();
		}
	}

	@Test
	public void helpShowsChosenLanguageAndGoesBack() throws Exception {
		launch("Drone-WiFi", "192.168.0.100");
		// A 0 means no click before opening help, so the first round shows the default English
		// text and the second round switches to Chinese.
		int[][] steps = { { 0, R.string.help_text_en }, { R.id.language, R.string.help_text_ch } };
		for (int[] s : steps) {
			if (s[0] != 0)
				click(s[0]);
			click(R.id.helpiconv);
			HelpActivity help = Host.next(main, HelpActivity.class);
			assertEquals(help.getString(s[1]), ((TextView) help.findViewById(R.id.help_text)).getText().toString());
			help.findViewById(R.id.help_back).performClick();
			assertTrue(help.isFinishing());
		}
	}

	@Test
	public void videoHelpPlaysIntroAndClosesWhenDone() throws Exception {
		launch("Drone-WiFi", "192.168.0.100");
		click(R.id.videohelpiconv);
		MainVideoPlayer player = Host.next(main, MainVideoPlayer.class);
		VideoView video = player.findViewById(R.id.introduce_view);
		assertTrue(shadowOf(video).getVideoURIString().endsWith("/2131427328"));
		assertEquals("intro", player.getResources().getResourceEntryName(2131427328));
		assertFalse(player.isFinishing());
		// Reaching the end of the video closes the player.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());
	}

	@Test
	public void startRoutesOnNewBoard() throws Exception {
		// With this Wi-Fi name the start button skips the popup and opens NewStartActivity in
		// remote mode.
		launch("SkyTech 0A1B", "192.168.0.100");
		click(R.id.starticonv);
		Host.next(main, NewStartActivity.class);
		assertTrue(remote());
		assertNull(popup());

		// On Drone-WiFi the popup appears and dims the window to alpha 0.3. Picking a mode closes
		// the popup, restores alpha 1 and stores remote mode only for the remote button.
		Host.wifi("Drone-WiFi", "192.168.0.100");
		for (int button : new int[] { R.id.remote_mode_btn, R.id.photo_mode_btn }) {
			click(R.id.starticonv);
			assertTrue(popup().isShowing());
			assertEquals(0.3f, main.getWindow().getAttributes().alpha, 0.001f);
			popup().getContentView().findViewById(button).performClick();
			Host.idle();
			assertFalse(popup().isShowing());
			assertEquals(1f, main.getWindow().getAttributes().alpha, 0.001f);
			assertEquals(NewStartActivity.class.getName(), startedClass());
			assertEquals(button == R.id.remote_mode_btn, remote());
		}
	}

	@Test
	public void startRoutesOnOldBoard() throws Exception {
		// On the old board without the popup the start button opens StartActivity in remote mode.
		launch("SkyTech 0A1B", "192.168.1.100");
		click(R.id.starticonv);
		assertEquals(StartActivity.class.getName(), startedClass());
		assertTrue(remote());

		Host.wifi("Drone-WiFi", "192.168.1.100");
		int[] buttons = { R.id.remote_mode_btn, R.id.photo_mode_btn };
		// On the old board the remote button leads to StartActivity and the photo button to
		// NewStartActivity.
		Class<?>[] screens = { StartActivity.class, NewStartActivity.class };
		for (int i = 0; i < 2; i++) {
			click(R.id.starticonv);
			assertEquals(0.3f, main.getWindow().getAttributes().alpha, 0.001f);
			popup().getContentView().findViewById(buttons[i]).performClick();
			Host.idle();
			assertEquals(1f, main.getWindow().getAttributes().alpha, 0.001f);
			assertEquals(screens[i].getName(), startedClass());
			assertEquals(i == 0, remote());
		}
	}
}

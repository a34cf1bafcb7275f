/*
 * Activity that plays a video bundled in the app's resources, with a MediaController bar, and
 * closes when playback completes.
 */
package com.bravelin;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bravelin.activity.BaseActivity;

public class MainVideoPlayer extends BaseActivity {
	VideoView mVideoView;
	MediaController mController;
	String uri;
	int lagselect;
	SharedPreferences userInfo;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduce);
		mVideoView=(VideoView) findViewById(R.id.introduce_view); //绑定播放控件
		mController=new MediaController(this);  //增加播放页面播放控制条
		userInfo = getSharedPreferences("test_info", Context.MODE_PRIVATE);
		lagselect=userInfo.getInt("language", 2);
		// Points at a raw resource of this package through an android.resource URI.
		uri="android.resource://"+this.getPackageName()+"/2131427328";
		mVideoView.setVideoURI(Uri.parse(uri));
		mVideoView.setMediaController(mController);//关联播放器
		// Linking in both directions lets the control bar drive this VideoView and appear over it.
		mController.setMediaPlayer(mVideoView); //播放器和播放控制条的关联
		mVideoView.requestFocus();  //获取焦点
		mVideoView.start();		

		
		//播放结束监听器
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Finishing on completion returns to whichever screen launched the player.
				finish();				
			}
		});
	}
}

/*
 * Shows the title extra and at once starts playing the videoUrl extra in the layout's VideoView.
 */
package com.solnorio.main;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import com.solrador.solnorio.R;

/**
 * 新闻视频播放界面：NewsDetailActivity 传入 "title" 和 "videoUrl"
 */
public class VideoActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);

		TextView titleTv = (TextView) findViewById(R.id.title_tv);
		titleTv.setText(getIntent().getStringExtra("title"));

		VideoView videoView = (VideoView) findViewById(R.id.video_view);
		// Uri.parse needs the videoUrl extra to be present.
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("videoUrl")));
		videoView.start();
	}
}

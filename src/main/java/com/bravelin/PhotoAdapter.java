/*
 * Backs a thumbnail grid. picList holds loaded images in display order, and picNumber holds
 * selected positions as decimal strings that getView checks to show each cell's check mark.
 * Removing images clears every selection, since the remaining positions shift.
 */
package com.bravelin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bravelin.activity.MyApplication;
import com.bravelin.activity.PhotoActivity.LoadImage;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("Instantiatable")
public class PhotoAdapter extends BaseAdapter {
	private int screenHeight;
	private List<LoadImage> picList = new ArrayList<LoadImage>();
	private List<String> picNumber = new ArrayList<String>();
	private LayoutInflater inflater;

	public PhotoAdapter(Context context) {
		super();

		screenHeight = MyApplication.height;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return picList.size();
	}

	/**
	 * Returns the file name; getItemL returns the LoadImage itself.
	 */
	public String getItem(int position) {
		return picList.get(position).getFileName();
	}

	public LoadImage getItemL(int position) {
		return picList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void addPhoto(LoadImage info) {
		picList.add(info);
		notifyDataSetChanged();
	}

	public void addNumber(String number) {
		picNumber.add(number);
		notifyDataSetChanged();
	}

	/**
	 * Removes the first entry equal to the given string; an absent value leaves the list
	 * unchanged.
	 */
	public void delNumber(String path) {
		picNumber.remove(path);
		notifyDataSetChanged();
	}
	public void clear() {
		// removeAll with the list itself empties it.
		picNumber.removeAll(picNumber);
		notifyDataSetChanged();
	}

	public void deletePhoto(List<LoadImage> listPicInfo) {
		for (LoadImage li : listPicInfo) {
			if (picList.contains(li))
				picList.remove(li);
		}
		picNumber.removeAll(picNumber);
		notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.imagelayout, null);
			holder.image1 = (ImageView) convertView
					.findViewById(R.id.snapshot_image);
			holder.image2 = (ImageView) convertView
					.findViewById(R.id.check_image);

			ViewGroup.LayoutParams params1 = holder.image1
					.getLayoutParams();

			// Height = (0.65H - 0.60H/30)/2; for H = 1920 that is (1248 - 38.4)/2 = 604.8,
			// truncated to 604.
			params1.height = (int) ((screenHeight * 0.65 - screenHeight * 0.60 / 30) / 2);
			holder.image2.setImageResource(R.drawable.selecticon);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.image1.setImageBitmap(picList.get(position).getBitmap());

		// Looked up as position+"", so selections must be stored in that decimal form to show.
		if (picNumber.contains(position+"")) {
			holder.image2.setVisibility(View.VISIBLE);
		} else {
			holder.image2.setVisibility(View.GONE);
		}

		System.out.println("photoadapter");

		return convertView;

	}

	/**
	 * Stored on each inflated row with setTag, so findViewById runs only on first inflation.
	 */
	public static class ViewHolder {
		public ImageView image1;
		public ImageView image2;

	}

}

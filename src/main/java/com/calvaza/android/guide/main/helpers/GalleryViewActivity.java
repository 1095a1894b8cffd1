/*
 * Full-screen, swipeable image viewer over static lists of image locations and optional author
 * credits. Callers fill the lists through one of the setters before starting the activity and pass
 * the page to open as the "index" extra. Each page change refreshes an "n of m" counter, an "Image
 * Courtesy of" caption and the dimming of the left and right buttons. The adapter decodes each
 * page's image from a URI, falls back to a file lookup and ends on a placeholder.
 */
package com.calvaza.android.guide.main.helpers;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.backup.TourDatabase;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.calvaza.android.common.AppCompatActivityBase;
import com.calvaza.android.entity.DiscoveryAnnotation;
import com.calvaza.android.entity.TrackSight;
import com.calvaza.android.u102.R;
import com.calvaza.android.util.ImageUtils;
import com.calvaza.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class GalleryViewActivity extends AppCompatActivityBase implements View.OnClickListener {
	public ViewPager2 viewPager;
	public TextView counterTextView;
	public TextView authorTextView;
	/**
	 * Static so the setters can fill them before the activity exists; an author list shorter than
	 * the path list leaves the later pages without a caption.
	 */
	public static List<String> imagePaths = new ArrayList<>();
	public static List<String> imageAuthors = new ArrayList<>();

	/**
	 * Refills both lists in the same order, so author i always belongs to image i.
	 */
	public static void setDiscoveryList(List<DiscoveryAnnotation> discoveryGallery) {
		imagePaths.clear();
		imageAuthors.clear();
		for (DiscoveryAnnotation da : discoveryGallery) {
			imagePaths.add(da.getG_img_file());
			imageAuthors.add(da.getG_imag_author());
		}
	}

	/**
	 * Adopts the caller's list itself rather than a copy, and empties the credits so no caption
	 * shows.
	 */
	public static void setImageList(List<String> paths) {
		imagePaths = paths;
		imageAuthors.clear();
	}

	/**
	 * Both lists are adopted by reference; they need not be the same length.
	 */
	public static void setImageList(List<String> paths, List<String> authors) {
		imagePaths = paths;
		imageAuthors = authors;
	}
	
	/**
	 * Fills paths with the track sights' image names, leaves credits empty and returns the page to
	 * open: the index of the last name matching imageName ignoring case, or 0 if none does. For
	 * names a.jpg, B.jpg, c.jpg and imageName b.jpg it returns 1.
	 */
	public static int setTrackList(String imageName, String trackSightsJson) {
		imagePaths.clear();
		imageAuthors.clear();
		int i = 0, index = 0;
		List<TrackSight> trackSights = TourDatabase.parseTrackSights(trackSightsJson);
		for (TrackSight ts : trackSights) {
			if (ts.getImgName().equalsIgnoreCase(imageName)) index = i;
			imagePaths.add(ts.getImgName());
			i++;
		}
		return index;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.gallery_view_activity);

		int viewPosition = 0;
		Bundle extras = getIntent().getExtras();
		// Without extras or an "index" key the viewer opens on the first image.
		if (extras != null) viewPosition = extras.getInt("index", 0);

		counterTextView = findViewById(R.id.counterTextView);
		authorTextView = findViewById(R.id.authorTextView);

		findViewById(R.id.backToMainMenu)
				.setOnClickListener(GalleryViewActivity.this);
		findViewById(R.id.fullImageBackButtContainer)
				.setOnClickListener(this);
		findViewById(R.id.leftButton)
				.setOnClickListener(this);
		findViewById(R.id.rightButton)
				.setOnClickListener(this);

		viewPager = findViewById(R.id.fullImageView);
		viewPager.setAdapter(new ImageViewerAdapter());

		try {
			// Jumps without animation, then sets the counter and buttons once by hand, since the
			// page-change callback is registered only afterwards.
			viewPager.setCurrentItem(viewPosition, false);
			togglePosition();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// With fewer than two images the bottom bar is hidden.
		if (imagePaths.size() < 2) findViewById(R.id.bottomBar).setVisibility(View.GONE);
		viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
			@Override
			public void onPageSelected(int position) {
				togglePosition();
			}
		});
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.backToMainMenu || viewId == R.id.fullImageBackButtContainer) onBackPressed();
		else if (viewId == R.id.leftButton) {
			// ViewPager2 clamps the target to the valid range, so pressing left on the first page
			// or right on the last leaves the page unchanged.
			viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
		} else if (viewId == R.id.rightButton) {
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
		}
	}

	/**
	 * Dims the arrow that cannot move: alpha 125 for the left button on the first page and for the
	 * right on the last, 255 otherwise. With 3 images, page index 2 dims the right button; a
	 * single image counts as the first page, so only the left is dimmed. The counter reads
	 * position+1 of count, e.g. "2 of 3", and the caption shows only when a non-empty author
	 * exists at that index, prefixed with "Image Courtesy of " unless it already starts with that,
	 * ignoring case.
	 */
	public void togglePosition() {
		int position = viewPager.getCurrentItem();
		int count = imagePaths.size();

		if (position == 0) {
			findViewById(R.id.leftButton).getBackground().setAlpha(125);
			findViewById(R.id.rightButton).getBackground().setAlpha(255);
		} else if (position < count - 1) {
			findViewById(R.id.leftButton).getBackground().setAlpha(255);
			findViewById(R.id.rightButton).getBackground().setAlpha(255);
		} else {
			findViewById(R.id.leftButton).getBackground().setAlpha(255);
			findViewById(R.id.rightButton).getBackground().setAlpha(125);
		}
		
		if (count > 0){
			Utils.printMsg("togglePosition().position@" + position);
			counterTextView.setVisibility(View.VISIBLE);
			counterTextView.setText((position + 1) + " of " + count);

			String author = null;
			if (position + 1 <= imageAuthors.size()) author = imageAuthors.get(position);
			if (author != null && !author.isEmpty()) {
				authorTextView.setVisibility(View.VISIBLE);
				if (!author.toLowerCase().startsWith(
						"Image Courtesy of ".toLowerCase()))
					author = "Image Courtesy of " + author;
				authorTextView.setText(author);
			} else authorTextView.setVisibility(View.GONE);
		} else {
			counterTextView.setVisibility(View.GONE);
			authorTextView.setVisibility(View.GONE);
		}
	}

	public class ImageViewerAdapter extends RecyclerView.Adapter<ImageViewerAdapter.ImageViewHolder> {
		@NonNull
		@Override
		public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			View view = inflater.inflate(R.layout.image_viewer, parent, false);
			return new ImageViewHolder(view);
		}

		@Override
		public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
			try {
				// The path is first read as a URI; when that yields no bitmap it goes through
				// Utils.getImagePath and is read as a file, and if that also fails, or anything
				// throws, the placeholder is shown.
				Bitmap bitmap = Utils.getBitmapFromSDCard(Uri.parse(imagePaths.get(position)));
				if (bitmap != null) {
					holder.image.setImage(ImageSource.cachedBitmap(bitmap).
							tilingDisabled());
				} else {
					bitmap = ImageUtils.getBitmapFromFile(Utils.getImagePath(imagePaths.get(position)));
					if (bitmap != null){
						holder.image.setImage(ImageSource.cachedBitmap(bitmap).
								tilingDisabled());
					}else {
						holder.image.setImage(ImageSource.resource(R.drawable.img_no_photo_wide));
					}
				}
			}catch (Exception e){
				holder.image.setImage(ImageSource.resource(R.drawable.img_no_photo_wide));
				e.printStackTrace();
			}
		}

		@Override
		public int getItemCount() {
			return imagePaths.size();
		}

		public class ImageViewHolder extends RecyclerView.ViewHolder{
			public final SubsamplingScaleImageView image;
			public ImageViewHolder(View itemView){
				super(itemView);
				image = itemView.findViewById(R.id.scaleImageView);
			}
		}
	}
}

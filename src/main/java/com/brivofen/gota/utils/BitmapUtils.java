/*
 * Builds Google Maps marker icons from the object stored in each marker's tag and sets them
 * through BitmapDescriptorFactory. Army and pirate icons stack layers on one canvas, all drawn at
 * the top-left corner: a rank image, an optional caller bitmap, then a country flag or pirate
 * image. Map location icons come from a single image found by name. textAsBitmap renders a label
 * into a fixed-size bitmap.
 */
package com.brivofen.gota.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.brivofen.gota.R;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.client.MapInterest;
import com.brivofen.gota.vo.client.Pirate;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.MapLocation;

public class BitmapUtils {

	/**
	 * The tag must be an ArmyItem, and each drawable must be a BitmapDrawable. With width 100 and
	 * height 120, the rank image is 100×100 and the flag is 50×60. The canvas takes the rank
	 * image's size, and the result is stretched to 100×120.
	 */
	public static void setArmyMarker(Activity activity, Marker marker, int height, int width, Bitmap flag) {

		ArmyItem item = (ArmyItem) marker.getTag();
		Bitmap layer1 =
				Bitmap.createScaledBitmap(((BitmapDrawable) activity.getResources().getDrawable(
						ArmyManager.getImageForArmyRank((int) item.getAggressiveRank()))).getBitmap(), width, width,
						false);
		Bitmap layer2 = null;
		CountryDescriptor c = CountriesManager.getCountryByISO(item.getCountryCode());
		// An unknown country code adds no flag layer.
		if (c != null) {
			layer2 =
					Bitmap.createScaledBitmap(
							((BitmapDrawable) activity.getResources().getDrawable(c.getFlag())).getBitmap(), width / 2,
							height / 2, false);
		}

		Bitmap bmOverlay = Bitmap.createBitmap(layer1.getWidth(), layer1.getHeight(), layer1.getConfig());
		Canvas canvas = new Canvas(bmOverlay);

		// Later layers cover earlier ones, so the country flag lies over the caller's bitmap.
		canvas.drawBitmap(layer1, new Matrix(), null);
		if (flag != null) {
			canvas.drawBitmap(flag, new Matrix(), null);
		}
		if (layer2 != null) {
			canvas.drawBitmap(layer2, new Matrix(), null);
		}

		Bitmap finalBitmap = Bitmap.createScaledBitmap(bmOverlay, width, height, false);
		marker.setIcon(BitmapDescriptorFactory.fromBitmap(finalBitmap));

	}

	/**
	 * The layering matches setArmyMarker, but a fixed pirate image replaces the country flag.
	 */
	public static void setPirateMarker(Activity activity, Marker marker, int height, int width, Bitmap flag) {

		Pirate item = (Pirate) marker.getTag();
		Bitmap layer1 =
				Bitmap.createScaledBitmap(((BitmapDrawable) activity.getResources().getDrawable(
						ArmyManager.getImageForArmyRank(item.getAggressiveRank()))).getBitmap(), width, width, false);
		Bitmap layer2 =
				Bitmap.createScaledBitmap(
						((BitmapDrawable) activity.getResources().getDrawable(R.drawable.pirate_small)).getBitmap(),
						width / 2, height / 2, false);

		Bitmap bmOverlay = Bitmap.createBitmap(layer1.getWidth(), layer1.getHeight(), layer1.getConfig());
		Canvas canvas = new Canvas(bmOverlay);

		canvas.drawBitmap(layer1, new Matrix(), null);
		if (flag != null) {
			canvas.drawBitmap(flag, new Matrix(), null);
		}
		if (layer2 != null) {
			canvas.drawBitmap(layer2, new Matrix(), null);
		}

		Bitmap finalBitmap = Bitmap.createScaledBitmap(bmOverlay, width, height, false);
		marker.setIcon(BitmapDescriptorFactory.fromBitmap(finalBitmap));

	}

	public static void setMapLocationMarker(Activity activity, Marker marker, Bitmap flag) {
		String type = null;

		// A tag of neither type leaves type null, and string concatenation then looks up
		// "null_marker".
		if (marker.getTag() instanceof MapLocation) {
			type = ((MapLocation) marker.getTag()).getType();
		}
		else if (marker.getTag() instanceof MapInterest) {
			type = ((MapInterest) marker.getTag()).getName();
		}

		Bitmap temp =
				((BitmapDrawable) activity.getResources().getDrawable(ImageUtils.getImageByName(type + "_marker")))
						.getBitmap();
		Bitmap finalBitmap = Bitmap.createScaledBitmap(temp, 82, 122, false);
		marker.setIcon(BitmapDescriptorFactory.fromBitmap(finalBitmap));

	}

	public static Bitmap textAsBitmap(String text, float textSize, int textColor) {
		Paint paint = new Paint(Paint.LINEAR_TEXT_FLAG);
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setFakeBoldText(true);
		paint.setTextAlign(Paint.Align.CENTER);
		// Text is centred at x 100 of the 200 px width, and wider text is clipped. Its baseline is
		// the ascent plus 30 px, so an ascent of -28 draws on baseline 58.
		float baseline = -paint.ascent(); // ascent() is negative
		int width = 200;
		int height = 80;
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		canvas.drawText(text, 100, baseline + 30, paint);

		return image;
	}

}

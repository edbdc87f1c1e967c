/*
 * Builds and shows a tips dialog whose window is sized as a fraction of the display and centred.
 * The Builder inflates a layout and hands its root to a ViewHolder. It then wires optional
 * positive and negative listeners to two TextViews that it finds by resource name. show() checks
 * the shared TipsDialogUtil show flag and then sets it, so further show() calls do nothing while
 * it stays true. Before display, fitScreen() works out the window size from orientation, screen
 * size class and the length of the text passed to setContent().
 */
package com.obbedex.ft_tipsdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obbedex.ft_logger.LogProxy;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;

/**
 * Dialog sized as a fraction of the screen and centred. show() opens it only while the shared
 * TipsDialogUtil show flag is false.
 */
public class FtExtendDialog extends Dialog {

	private static final String TAG = FtExtendDialog.class.getCanonicalName();

	private Context context;

	private final float Landscape_Width_Percent_Normal = 0.5f; // 屏幕横向的时候,对话框在横向上的占整个屏幕的比例

	private final float Landscape_Height_Percent_Normal = 0.6f;// 屏幕横向的时候,对话框在纵向上的占整个屏幕的比例

	private final float Portrait_Width_Percent_Normal = 0.8f; // 屏幕纵向的时候,对话框在横向上的占整个屏幕的比例

	private final float Portrait_Height_Percent_Normal = 0.4f;// 屏幕纵向的时候,对话框在纵向上的占整个屏幕的比例


	/**
	 * Pixel cap that checkMax applies to width, and to height when height is not wrapped. It
	 * applies only on large or xlarge screens.
	 */
	private final int Size_Max = 900;

	private Window mDialogWindow = null;

	private WindowManager.LayoutParams mLayoutParams = null;

	/**
	 * Left empty unless setContent is called, in which case fitScreen wraps the height to the
	 * content.
	 */
	private CharSequence content = "";

	protected FtExtendDialog(Context context) {
		super(context);
		this.context = context;
	}

	public FtExtendDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On API 24 and up, the translucent flags end up cleared, and the window draws its own
		// system bar backgrounds with a transparent status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			//透明状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			Window window = getWindow();
			window.clearFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
							| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// 沉浸式全屏,隐藏状态栏和导航栏
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		}
	}

	/**
	 * @Description: 根据屏幕方向调整对话框的位置
	 */
	private void fitScreen() {
		// Example, portrait 1080x2340: width 1080*0.8=864 and height 2340*0.4=936, which a tablet
		// caps to 900. Landscape 2340x1080: width 2340*0.5=1170, which a tablet caps to 900, and
		// height 648.
		WindowManager windowMananger = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		windowMananger.getDefaultDisplay().getMetrics(dm);
		mDialogWindow = getWindow();
		mLayoutParams = mDialogWindow.getAttributes();
		// 判断横向和纵向对于大小的占比,*代表占屏幕的0.5,0.6或0.4
		boolean isLandscape = isScreenOrientationLandscape(context);
		mLayoutParams.width = (int) (dm.widthPixels * (isLandscape ? Landscape_Width_Percent_Normal : Portrait_Width_Percent_Normal));
		mLayoutParams.height = (int) (dm.heightPixels * (isLandscape ? Landscape_Height_Percent_Normal : Portrait_Height_Percent_Normal));

		mLayoutParams.width = checkMax(mLayoutParams.width);
		// Empty text, or text shorter than TipsDialogUtil's textLimit, lets the window wrap its
		// height. Only longer text keeps the percentage height, and only that height gets capped.
		if (TextUtils.isEmpty(content)
				|| content.length() < TipsDialogUtil.getInstance().textLimit) {
			mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		} else {
			mLayoutParams.height = checkMax(mLayoutParams.height);
		}
		// The attributes object was changed in place, and setAttributes is what pushes those
		// changes to the window.
		mDialogWindow.setAttributes(mLayoutParams);
		mDialogWindow.setGravity(Gravity.CENTER);
	}

	/**
	 * @param context
	 * @Description: 判断屏幕方向是否是横向
	 * @return: true表示横向
	 */
	public static boolean isScreenOrientationLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}


	private int checkMax(int size) {

		// Phones keep the raw fraction even when it exceeds Size_Max.
		if (isTablet(getContext())) {
			if (size > Size_Max) {
				size = Size_Max;
			}
		}

		return size;
	}

	public boolean isTablet(Context context) {
		LogProxy.d(TAG, "screenLayout=" + context.getResources().getConfiguration().screenLayout);
		LogProxy.d(TAG, "Configuration.SCREEN_LAYOUT_SIZE_MASK=" + Configuration.SCREENLAYOUT_SIZE_MASK);
		// Masks out the size bits of screenLayout. Anything at LARGE or above, so large and
		// xlarge, counts as a tablet. Each call also logs both values.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	@Override
	public void show() {
		// fitScreen must run before super.show so the computed size is in place on first display.
		if (!TipsDialogUtil.getInstance().isShow()) {
			TipsDialogUtil.getInstance().setShow(true);
			fitScreen();
			super.show();
		}
	}

	/**
	 * Must be called before show(), because the height mode is decided there from this text's
	 * length.
	 */
	public void setContent(CharSequence content) {
		this.content = content;
	}

	public static class Builder {
		private final Context context;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private int layoutId;
		private ViewHolder view;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setPositiveButton(
				DialogInterface.OnClickListener listener) {
			positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(
				DialogInterface.OnClickListener listener) {
			negativeButtonClickListener = listener;
			return this;
		}

		public Builder setLayoutID(int layoutId) {
			this.layoutId = layoutId;
			return this;
		}

		public Builder viewHolder(ViewHolder view) {
			this.view = view;
			return this;
		}

		/**
		 * layoutId and viewHolder must be set before create(). The style is looked up by name
		 * through ReflectResourceId.
		 */
		public FtExtendDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final FtExtendDialog dialog = new FtExtendDialog(
					context,
					ReflectResourceId.getStyleId(context,
							"ft_tipsdialog_basestyle_Dialog"));
			View layout = inflater.inflate(layoutId, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			view.getViewHolder(layout);

			TextView dialog_left = layout.findViewById(ReflectResourceId
					.getViewId(context, "ft_tipsdialog_no_back_negativeButton"));
			TextView dialog_ok = layout.findViewById(ReflectResourceId
					.getViewId(context, "ft_tipsdialog_no_back_positiveButton"));
			// A button with no listener gets no click handler. A set listener only receives the
			// dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, so dismissing is left to the
			// listener.
			if (positiveButtonClickListener != null) {
				dialog_ok.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						positiveButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_POSITIVE);
					}
				});
			}

			if (negativeButtonClickListener != null) {
				dialog_left.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						negativeButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}
}

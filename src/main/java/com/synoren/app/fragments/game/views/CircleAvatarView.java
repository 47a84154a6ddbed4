/*
 * Custom RelativeLayout that builds its children in code to show a circular avatar with a coloured
 * outline, a status overlay, a points card and a chat bubble. Every constructor calls init, which
 * adds the children in this order: avatar image, overlay background, overlay icon, outline, points
 * card, chat bubble. Later children draw on top of earlier ones. Callers then change each layer
 * through the setters. The avatar is loaded through Glide and cropped to a circle, and choosing a
 * URL load also clears any overlay.
 */
package com.synoren.app.fragments.game.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.synoren.app.R;
import com.synoren.util.Utils;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class CircleAvatarView extends RelativeLayout
{
	/**
	 * Each constant except None maps to one outline drawable in setCircleOutline; None removes the
	 * outline background.
	 */
	public enum Outline
	{
		Blue3dp,
		Blue8dp,
		Red3dp,
		Red8dp,
		Yellow3dp,
		Yellow8dp,
		None
	}

	/**
	 * None hides both overlay views; every other constant shows the overlay background plus its
	 * own icon.
	 */
	public enum OverlayImage
	{
		None,
		Disconnected,
		Waiting,
		Judging
	}

	private ImageView avatarImage;
	private ImageView circleOutline;
	private TextView pointsView;
	private ImageView chatBubbleImage;

	private View overlayBg;
	private ImageView overlayImage;

	private void init(AttributeSet attrs, int defStyle)
	{
		// defStyle is passed as the default style attribute; the TypedArray is recycled at the end
		// of init.
		final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CircleAvatarView, defStyle, 0);

		//the first styleable attribute is read but not used
		a.getBoolean(0, false);

		//background
		avatarImage = new ImageView(getContext());
		// The full-size children fill the whole view, so the avatar, overlay background and
		// outline drawables cover the same area.
		avatarImage.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(avatarImage);

		overlayBg = new View(getContext());
		overlayBg.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		overlayBg.setBackground(getResources().getDrawable(R.drawable.avatar_circle_overlay_bg));
		// The overlay starts hidden; setOverlayImage is the only method here that shows it.
		overlayBg.setVisibility(GONE);
		addView(overlayBg);

		overlayImage = new ImageView(getContext());
		// A 30dp icon, converted to pixels for this device and centred over the avatar.
		int iconSize = Utils.dpToPx(getContext(), 30);
		RelativeLayout.LayoutParams oiLp = new RelativeLayout.LayoutParams(iconSize, iconSize);
		oiLp.addRule(CENTER_IN_PARENT);
		overlayImage.setLayoutParams(oiLp);
		overlayImage.setVisibility(GONE);
		overlayImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		addView(overlayImage);

		//outline
		circleOutline = new ImageView(getContext());
		circleOutline.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// This must come after circleOutline is assigned, because setCircleOutline sets the
		// background on that field.
		setCircleOutline(Outline.Blue3dp);
		addView(circleOutline);

		//points
		pointsView = new TextView(getContext());
		// The card size comes from dimension resources, and the card is pinned to the top-right
		// corner.
		RelativeLayout.LayoutParams pointsLp = new RelativeLayout.LayoutParams(
				getContext().getResources().getDimensionPixelSize(R.dimen.avatar_view_point_card_width),
				getContext().getResources().getDimensionPixelSize(R.dimen.avatar_view_point_card_height));
		pointsLp.addRule(ALIGN_PARENT_TOP);
		pointsLp.addRule(ALIGN_PARENT_RIGHT);
		pointsView.setGravity(Gravity.CENTER);
		pointsView.setLayoutParams(pointsLp);
		pointsView.setBackground(getContext().getResources().getDrawable(R.drawable.avatar_corner_points_card));
		pointsView.setTypeface(null, Typeface.BOLD);
		pointsView.setTextColor(Color.WHITE);
		// This must come after pointsView is assigned; the card starts INVISIBLE, so it keeps its
		// layout space.
		hidePointsCard();
		addView(pointsView);

		chatBubbleImage = new ImageView(getContext());
		// A 20dp square bubble pinned to the top-left corner.
		RelativeLayout.LayoutParams chatBubbleLp = new RelativeLayout.LayoutParams(Utils.dpToPx(getContext(), 20), Utils.dpToPx(getContext(), 20));
		chatBubbleLp.addRule(ALIGN_PARENT_TOP);
		chatBubbleLp.addRule(ALIGN_PARENT_LEFT);
		chatBubbleImage.setLayoutParams(chatBubbleLp);
		chatBubbleImage.setScaleType(ImageView.ScaleType.FIT_START);
		chatBubbleImage.setImageResource(R.drawable.chat_bubble);
		addView(chatBubbleImage);
		// The bubble starts hidden; showChatBubble uses INVISIBLE rather than GONE.
		showChatBubble(false);

		a.recycle();
	}

	public void showPointsCard()
	{
		pointsView.setVisibility(VISIBLE);
	}

	public void hidePointsCard()
	{
		pointsView.setVisibility(INVISIBLE);
	}

	public void showChatBubble(boolean b)
	{
		chatBubbleImage.setVisibility(b ? VISIBLE : INVISIBLE);
	}

	public void setPoints(int points)
	{
		// The value is shown as plain decimal text, so setPoints(12) displays "12"; the card's
		// visibility is not changed.
		pointsView.setText(String.valueOf(points));
	}

	public void setCircleOutline(Outline outline)
	{
		// Switching on a null outline throws NullPointerException.
		switch (outline)
		{
			case Blue3dp:
				circleOutline.setBackground(getContext().getResources().getDrawable(R.drawable.avatar_circle_outline_blue_3dp));
				break;

			case Blue8dp:
				circleOutline.setBackground(getContext().getResources().getDrawable(R.drawable.avatar_circle_outline_blue_8dp));
				break;

			case Red3dp:
				circleOutline.setBackground(getContext().getResources().getDrawable(R.drawable.avatar_circle_outline_red_3dp));
				break;

			case Red8dp:
				circleOutline.setBackground(getContext().getResources().getDrawable(R.drawable.avatar_circle_outline_red_8dp));
				break;

			case Yellow3dp:
				circleOutline.setBackground(getContext().getResources().getDrawable(R.drawable.avatar_circle_outline_yellow_3dp));
				break;

			case Yellow8dp:
				circleOutline.setBackground(getContext().getResources().getDrawable(R.drawable.avatar_circle_outline_yellow_8dp));
				break;

			case None:
				circleOutline.setBackground(null);
				break;
		}
	}

	public void setOverlayImage(OverlayImage overlay)
	{
		// Switching on a null overlay throws NullPointerException.
		switch (overlay)
		{
			case None:
				overlayBg.setVisibility(GONE);
				overlayImage.setVisibility(GONE);
				break;

			case Disconnected:
				overlayBg.setVisibility(VISIBLE);
				overlayImage.setVisibility(VISIBLE);
				overlayImage.setImageResource(R.drawable.overlay_icon_disconnected);
				break;

			case Waiting:
				overlayBg.setVisibility(VISIBLE);
				overlayImage.setVisibility(VISIBLE);
				overlayImage.setImageResource(R.drawable.overlay_icon_hourglass);
				break;

			case Judging:
				overlayBg.setVisibility(VISIBLE);
				overlayImage.setVisibility(VISIBLE);
				overlayImage.setImageResource(R.drawable.overlay_icon_judging);
				break;
		}
	}

	public void setAvatarUrl(String url, boolean isMuted)
	{
		// Clearing the bitmap first stops the previous avatar from showing while Glide loads the
		// new one.
		avatarImage.setImageBitmap(null);
		DrawableTypeRequest<?> req;
		RequestManager manager = Glide.with(getContext());
		// Muted takes priority over any URL, and a null or empty URL loads the placeholder. Only
		// the URL branch clears the overlay, so setAvatarUrl("", false) loads the placeholder but
		// keeps a Waiting overlay.
		if (isMuted)
		{
			req = manager.load(R.drawable.avatar_muted);
		}
		else if (TextUtils.isEmpty(url))
		{
			req = manager.load(R.drawable.avatar_placeholder);
		}
		else
		{
			req = manager.load(url);
			setOverlayImage(OverlayImage.None);
		}
		// All three branches share the same chain: the placeholder while loading, a centre crop, a
		// circle crop that draws on Glide's bitmap pool, and then the avatarImage target.
		req.placeholder(R.drawable.avatar_placeholder).centerCrop().bitmapTransform(new CropCircleTransformation(Glide.get(getContext()).getBitmapPool())).into(avatarImage);
	}

	public void setAvatarResource(@DrawableRes int resId)
	{
		// Sets the drawable directly, without Glide's placeholder or circle crop.
		avatarImage.setImageResource(resId);
	}

	public void setAvatarUrl(String url)
	{
		setAvatarUrl(url, false);
	}

	public CircleAvatarView(Context context)
	{
		super(context);
		// init runs after super so getContext is available; attrs is null here and the default
		// style is 0.
		init(null, 0);
	}

	public CircleAvatarView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(attrs, 0);
	}

	public CircleAvatarView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}
}

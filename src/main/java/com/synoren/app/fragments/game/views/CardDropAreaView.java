/*
 * Drop zone on the game screen. It inflates a layout with a drag target and a waiting-for-judge
 * view, and shows one of them at a time. Drag events on the target dim the whole zone while a card
 * hovers, play sounds and pass a dropped CardView to the drop listener. The end of any drag goes
 * to the drag-ended listener, and setMode supplies the string passed to the drop sound.
 */
package com.synoren.app.fragments.game.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.synoren.app.R;
import com.synoren.audio.AudioManager;

public class CardDropAreaView extends FrameLayout
{
	private View waitForJudge;
	private View dropTarget;
    CardView.CardDropListener dropListener;
    CardView.DragEndedListener dragEndedListener;
    private String mode;

	private OnDragListener cardDragListener = new OnDragListener()
    {
		@Override
		public boolean onDrag(View v, DragEvent event)
		{
			final int action = event.getAction();

			if (action == DragEvent.ACTION_DRAG_EXITED)
			{
				// setAlpha here belongs to this FrameLayout, not the target child, so the whole
				// zone dims to half while a card hovers and returns to full on exit or drag end.
				setAlpha(1);
			}
			else if (action == DragEvent.ACTION_DRAG_ENTERED)
			{
				setAlpha(0.5f);
                AudioManager.get().EnterClick();
			}
			else if (action == DragEvent.ACTION_DRAG_ENDED)
			{
				setAlpha(1);
                if (dragEndedListener != null)
                {
                    dragEndedListener.onDragEnded();
                }
			}
			else if (action == DragEvent.ACTION_DROP)
			{
				// Only a CardView local state counts, and other drops are ignored; the drop sound
				// plays only when a listener received the card.
				if (event.getLocalState() instanceof CardView)
				{
					if (dropListener != null)
					{
                        CardView dragView = (CardView) event.getLocalState();
						dropListener.onCardDrop(dragView);
                        // mode stays null until setMode is called.
                        AudioManager.get().DropClick(mode);
					}
				}
			}

			// Returning true for every event, including the drag start, keeps this target
			// receiving the later events of the drag.
			return true;
		}

	};
	
	/*
	 * Constructors
	 */
	
	public CardDropAreaView(Context context) { super(context); init(); }
	/**
	 * Both constructors run init, so the child views exist whichever one inflation uses.
	 */
	public CardDropAreaView(Context context, AttributeSet attrs) { super(context, attrs); init(); }
	
	/*
	 * Public methods
	 */

	public void setOnCardDropListener(CardView.CardDropListener listener)
	{
		dropListener = listener;
	}

    public void setonDragEndedListener(CardView.DragEndedListener listener) { dragEndedListener = listener; }
	
	/*
	 * Private methods
	 */
	
	private void init()
	{
		// Inflated with a null parent and then added, so this view wraps the layout's root.
		View baseView = View.inflate(getContext(), R.layout.layout_carddropview, null);
		addView(baseView);
		
		waitForJudge = baseView.findViewById(R.id.card_drop_view_waitforjudge);
		dropTarget = baseView.findViewById(R.id.card_drop_view_dragtarget);
		// Only the target child listens for drags, so while setWaitForJudge has it hidden, no drop
		// reaches the listeners.
		dropTarget.setOnDragListener((cardDragListener));
	}
	
	public void setWaitForJudge()
	{
		dropTarget.setVisibility(View.GONE);
		waitForJudge.setVisibility(View.VISIBLE);
	}
	
	public void setWaitForDrop()
	{
		dropTarget.setVisibility(View.VISIBLE);
		waitForJudge.setVisibility(View.GONE);
	}

    public void setMode(String mode)
    {
        this.mode = mode;
    }
}

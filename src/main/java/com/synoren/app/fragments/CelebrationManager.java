/*
 * Fragment that plays particle effects (a star burst, a star outline burst and confetti) over its
 * inflated layout. onCreateView builds the three emitters from raw resources. Each onResume
 * creates a fresh GLParticleLayer holding them and attaches it to the frame, and onPause detaches
 * and drops it. The public methods check for null and do nothing when what they need is absent.
 * Methods that convert view positions therefore work only between onResume and onPause. The plain
 * start and stop methods need only the emitters.
 */
package com.synoren.app.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.billylindeman.dust.layer.GLParticleLayer;
import com.billylindeman.dust.particle.Emitter;
import com.billylindeman.dust.particle.EmitterConfig;
import com.billylindeman.dust.util.Vector2;
import com.synoren.app.R;

public class CelebrationManager extends Fragment
{
	RelativeLayout frame;

	private GLParticleLayer particleLayer;
	private Emitter starEmitter;
	private Emitter starOutlineEmitter;
	private Emitter confettiEmitter;
	
	View confettiAnchor;
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) 
	{
		frame = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.fragment_celebrationmanager, container, false);

		confettiAnchor = frame.findViewById(R.id.fragment_celebrationmanager_confetti_anchor);
		
		// The emitters are built here, before onResume, so onResume can add them to its layer.
		init();
		
		return frame;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();

		// A new layer is made on every resume because onPause discards the previous one; the same
		// three emitter objects are reused across layers.
		particleLayer = new GLParticleLayer(getActivity());
		particleLayer.addEmitter(starEmitter);
		particleLayer.addEmitter(starOutlineEmitter);
		particleLayer.addEmitter(confettiEmitter);

		frame.addView(particleLayer);
	}
	
	@Override
	public void onPause() 
	{
		// Removes the particle layer added in onResume, leaving the other children of frame in
		// place.
		frame.removeView(particleLayer);
		particleLayer.onPause();
		// Clearing the field makes every position-based method below a no-op until the next
		// onResume.
		particleLayer = null;

		super.onPause();
	}
	
	public void init()
	{
		EmitterConfig config = EmitterConfig.fromStream(getResources().openRawResource(R.raw.starexplosion));
		starEmitter = new Emitter(config);

		config = EmitterConfig.fromStream(getResources().openRawResource(R.raw.staroutlineexplosion));
		starOutlineEmitter = new Emitter(config);

		config = EmitterConfig.fromStream(getResources().openRawResource(R.raw.confetti));
		confettiEmitter = new Emitter(config);
	}
	
	public void startWonRoundCelebrationAtView(View v)
	{
		if (v != null && particleLayer != null)
		{
			// Converts the view's on-screen location into the layer's coordinate space.
			Vector2 pos = particleLayer.getLayerPositionForView(v);
			startWonRoundCelebrationAtPosition(pos);
		}
	}	
	
	public void startWonRoundCelebrationAtPosition(Vector2 pos)
	{
		if (pos != null && starEmitter != null && starOutlineEmitter != null)
		{
			// The same Vector2 object is assigned to both star configs, so both bursts start from
			// one point.
			starEmitter.getConfig().sourcePosition = pos;
			starOutlineEmitter.getConfig().sourcePosition = pos;
			startWonRoundCelebration();		
		}
	}
	
	public void trackWonRoundCelebrationPositionForView(View v)
	{
		// Only moves the source of both star emitters and does not start emission.
		if (particleLayer != null && starEmitter != null && starOutlineEmitter != null)
		{
			Vector2 pos = particleLayer.getLayerPositionForView(v);
			starEmitter.getConfig().sourcePosition = pos;
			starOutlineEmitter.getConfig().sourcePosition = pos;			
		}		
	}
	
	public void startWonRoundCelebration()
	{
		// Needs no particle layer; the bursts start from whatever sourcePosition was last written
		// into the configs.
		if (starEmitter != null && starOutlineEmitter != null)
		{
			starEmitter.startEmission();
			starOutlineEmitter.startEmission();
		}
	}	
	
	public void stopWonRoundCelebration()
	{
		if (starEmitter != null && starOutlineEmitter != null)
		{
			starEmitter.stopEmission();
			starOutlineEmitter.stopEmission();
		}			
	}
	
	public void startConfettiCelebration()
	{
		// 13.0f is the default duration written into the confetti config.
		startConfettiCelebrationWithDuration(13.0f);
	}

	public void startConfettiCelebrationWithDuration(float duration)
	{
		if (particleLayer != null && confettiEmitter != null && confettiAnchor != null)
		{
			Vector2 pos = particleLayer.getLayerPositionForView(confettiAnchor);			
			// Only y comes from the anchor; x stays as loaded from the confetti resource or as
			// last set. For example, an anchor at layer y 400 moves the source to y 400 and leaves
			// x unchanged.
			confettiEmitter.getConfig().sourcePosition.y = pos.y;
			// The duration is written into the emitter's config, so it stays in effect for later
			// emissions until it is changed again.
			confettiEmitter.getConfig().duration = duration;
			confettiEmitter.startEmission();
		}
	}

	public void stopConfettiCelebration()
	{
		if (confettiEmitter != null)
		{
			confettiEmitter.stopEmission();		
		}
	}
}

/*
 * Holder with final fields that groups a board drawable with avatar bitmaps and their
 * FaceboardPosition entries, so they travel as one value; the lists are stored and returned as
 * given, without copying.
 */
package com.synoren.app.fragments.dialog;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.synoren.util.views.FaceboardPosition;

import java.util.List;

public class FaceboardData {
  private final Drawable board;
  private final List<Bitmap> avatars;
  private final List<FaceboardPosition> positions;

  public FaceboardData(Drawable board, List<Bitmap> avatars, List<FaceboardPosition> positions) {
    this.board = board;
    this.avatars = avatars;
    this.positions = positions;
  }

  public Drawable getBoard() {
    return board;
  }

  public List<Bitmap> getAvatars() {
    return avatars;
  }

  public List<FaceboardPosition> getPositions() {
    return positions;
  }
}

/*
 * Click listener that fixes a row position at creation and hands it, with the clicked view, to a
 * callback, so a row that moves needs a fresh listener.
 */
package app.ui.click;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener
{
  public interface ClickCallback
  {
    void onItemClick(int selectedRow, View v);
  }

  final ClickCallback callback;
  final int position;

  public ItemClickListener(ClickCallback callback, int position)
  {
    this.callback = callback;
    this.position = position;
  }

  @Override public void onClick(View v)
  {
    callback.onItemClick(this.position, v);
  }
}

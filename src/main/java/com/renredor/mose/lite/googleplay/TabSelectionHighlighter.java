package com.renredor.mose.lite.googleplay;

import android.view.View;
import android.widget.AdapterView;

final class TabSelectionHighlighter implements AdapterView.OnItemSelectedListener {
  private final View firstTab;
  private final View secondTab;
  private final View thirdTab;

  TabSelectionHighlighter(MainActivity activity, final View firstTab, final View secondTab, final View thirdTab) {
    this.firstTab = firstTab;
    this.secondTab = secondTab;
    this.thirdTab = thirdTab;
  }

  public final void onItemSelected(final AdapterView parent, final View item, final int position, final long id) {
    // All tabs are reset first, so only the selected one is highlighted afterwards.
    firstTab.setBackgroundResource(R.drawable.tab_normal);
    secondTab.setBackgroundResource(R.drawable.tab_normal);
    thirdTab.setBackgroundResource(R.drawable.tab_normal);
    // Only positions 0 and 1 get a highlight; any other position leaves all three tabs plain.
    switch (position) {
      case 0:
        firstTab.setBackgroundResource(R.drawable.tab_selected);
        break;
      case 1:
        secondTab.setBackgroundResource(R.drawable.tab_selected);
        break;
    }
  }

  public final void onNothingSelected(AdapterView parent) {
  }
}

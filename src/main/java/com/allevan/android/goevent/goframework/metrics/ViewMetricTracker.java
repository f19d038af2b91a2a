/*
 * Keeps an ordered list of view metric providers. On demand it asks each provider for its current
 * MetricEvent and passes any non-null event to the analytics manager for the stored Context.
 * Providers are added and removed explicitly, and trackAll and trackScreenView both walk the list
 * in insertion order.
 */
package com.allevan.android.goevent.goframework.metrics;

import android.content.Context;

import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;

import java.util.ArrayList;
import java.util.List;

public class ViewMetricTracker {
  private Context context;
  private List<ViewMetricProvider> trackers;

  public ViewMetricTracker(Context context) {
    this.context = context;
    this.trackers = new ArrayList<>();
  }

  /**
   * Duplicates are allowed, so a provider added twice reports twice; remove drops only the first
   * match.
   */
  public void addTracker(ViewMetricProvider tracker) {
    trackers.add(tracker);
  }

  public void removeTracker(ViewMetricProvider tracker) {
    trackers.remove(tracker);
  }

  public void trackViewMetric(ViewMetricProvider tracker) {
    MetricEvent metricEvent = tracker.getViewMetric();
    if (metricEvent != null) {
      GOAnalyticsManager.Companion.from(context).trackEvent(metricEvent);
    }
  }

  public void trackAll() {
    for (ViewMetricProvider tracker : trackers) {
      trackViewMetric(tracker);
    }
  }

  /** Tracks the screen views again (a screen whose content changed, e.g. another day). */
  public void trackScreenView() {
    trackAll();
  }
}

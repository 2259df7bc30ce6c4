/*
 * Records float samples per string key into TrackedValue objects and passes each sample for the
 * "__container" key on to the listeners. setValue drops every value until setEnabled(true) is
 * called.
 */
package ui.metrics;

import androidx.core.util.Pair;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import collections.CompactSet;
import stats.TrackedValue;

public class ValueTracker {
    public interface ValueListener {
        void onValueChanged(float ratio);
    }

    private boolean enabled = false;

    private final Set<ValueListener> listeners = new CompactSet<>();
    private final Map<String, TrackedValue> values = new HashMap<>();

    public void setValue(String alias, float value) {
        if(!enabled) return;

        // A key's TrackedValue is created on its first sample and reused after that.
        TrackedValue tracked = values.get(alias);

        if(tracked == null) {
            tracked = new TrackedValue();
            values.put(alias, tracked);
        }

        tracked.add(value);

        // Only this key notifies listeners, and they receive the raw sample.
        if(alias.equals("__container")) {
            for(ValueListener listener: listeners) {
                listener.onValueChanged(value);
            }
        }
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private final Comparator<Pair<String, Float>> valueComparator = new Comparator<Pair<String, Float>>() {
        @Override
        public int compare(Pair<String, Float> a, Pair<String, Float> b) {
            // Orders pairs by their float in descending order: (a, 1f) and (b, 2f) put b first,
            // and equal values compare as 0.
            return (b.second > a.second) ? 1 : ((a.second > b.second) ? -1 : 0);
        }
    };
}

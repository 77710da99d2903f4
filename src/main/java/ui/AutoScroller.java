/*
 * Advances a ViewPager by one page on a repeating main-thread task, wrapping to the first page.
 * start and stop add and remove that task.
 */
package ui;

import android.os.Handler;
import android.os.Looper;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Turns a ViewPager to its next page every few seconds, back to the first after the last.
 */
public class AutoScroller {
    private static final long INTERVAL_MS = 5000;

    private final ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = pager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // With 4 pages and page 3 showing, (3+1)%4 gives 0, so the pager wraps to the
                // first page.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getCount(), true);
            }
            // Reposts even when no page turned, so ticking goes on until stop.
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public AutoScroller(ViewPager pager) {
        this.pager = pager;
    }

    public void start() {
        // Clears any pending tick so repeated start calls never stack two chains.
        handler.removeCallbacks(nextPage);
        handler.postDelayed(nextPage, INTERVAL_MS);
        running = true;
    }

    public void stop() {
        handler.removeCallbacks(nextPage);
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}

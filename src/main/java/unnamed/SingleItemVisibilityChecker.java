/*
 * Reports refreshable only when the gallery shows exactly one item: first and last visible
 * positions of 4 and 4 pass, but 4 and 5 do not.
 */
package unnamed;

import com.qualelin.truevision.DMIGallery;

public class SingleItemVisibilityChecker implements RefreshCondition {
    final DMIGallery gallery;

    public SingleItemVisibilityChecker(DMIGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public boolean isRefreshable() {
        return gallery.getFirstVisiblePosition() == gallery.getLastVisiblePosition();
    }
}

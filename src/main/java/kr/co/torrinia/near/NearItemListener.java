/*
 * Callback through which grid cells report the tapped user; NearActivity implements it.
 */
package kr.co.torrinia.near;

import kr.co.torrinia.models.UserSummary;

public interface NearItemListener {
    void onNearItemClick(UserSummary item);
}

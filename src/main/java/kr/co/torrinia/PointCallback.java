/*
 * Callback contract that receives the point and cash values together.
 */
package kr.co.torrinia;

interface PointCallback {
    void onPointsLoaded(int point, int cash);
}

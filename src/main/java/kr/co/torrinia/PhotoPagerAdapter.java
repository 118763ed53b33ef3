/*
 * Supplies ViewPager pages for PhotoListActivity from a PhotoSource. Each page is a new
 * ScaleImageView that the activity's shared image loader fills asynchronously. The view itself is
 * returned as the page key, which is why isViewFromObject compares with equals and destroyItem
 * removes the object as a View. A load failure closes the whole activity.
 */
package kr.co.torrinia;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import kr.co.torrinia.models.PhotoSource;

class PhotoPagerAdapter extends PagerAdapter {
    final PhotoListActivity activity;
    Context context;
    private PhotoSource photos;

    public PhotoPagerAdapter(PhotoListActivity activity, Context context, PhotoSource photos) {
        super();
        this.activity = activity;
        this.context = context;
        this.photos = photos;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public int getCount() {
        return photos.getPhotoCount();
    }

    public Object instantiateItem(ViewGroup container, int position) {
        ScaleImageView imageView = new ScaleImageView(context);

        String fileLoc = photos.getPhotoUrl(position);

        activity.imageLoader.displayImage(fileLoc, imageView, activity.displayOptions, new PhotoPagerLoadErrorListener(this));

        container.addView(imageView);
        return imageView;
    }

    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }
}

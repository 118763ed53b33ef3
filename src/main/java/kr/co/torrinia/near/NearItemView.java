/*
 * A grid cell showing one user's photo or avatar, the short nickname with age, and the area. Its
 * child views are looked up in onFinishInflate, so bind works only on a view inflated from layout.
 */
package kr.co.torrinia.near;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import kr.co.torrinia.AppState;
import kr.co.torrinia.R;
import kr.co.torrinia.models.UserSummary;

public class NearItemView extends LinearLayout {
    ImageView profileImage;
    TextView nameText;
    TextView detailsText;

    public NearItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void bind(UserSummary user) {
        // Blue for "M", pink for any other value, including null.
        if ("M".equals(user.sex)) {
            nameText.setTextColor(0xff1e7bc2);
        } else {
            nameText.setTextColor(0xfffa5085);
        }

        // For age 25 this shows the short nickname, a space, then 25 and the age suffix.
        nameText.setText(user.getShortNickname() + " " + user.age + "세");
        detailsText.setText(user.areaName);

        if (user.photoYN.equals("Y")) {
            String imageApi = "&type=thumbNail";
            // Base64 DEFAULT output includes line breaks, which are stripped so the encoded id
            // fits in the URL.
            String userId = Base64.encodeToString(user.userId.getBytes(), Base64.DEFAULT).replace("\n", "");
            Glide.with(getContext()).load(AppState.profileImageUrl + userId + imageApi).dontAnimate().into(profileImage);
        } else {
            // Without a photo, shows the local avatar resource carried by the user.
            profileImage.setImageResource(user.avatarRes);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        profileImage = (ImageView) findViewById(R.id.profile_view);
        nameText = (TextView) findViewById(R.id.profile_text);
        detailsText = (TextView) findViewById(R.id.details_text);
    }

}

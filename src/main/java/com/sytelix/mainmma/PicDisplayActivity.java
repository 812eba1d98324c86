/*
 * Shows a single picture whose URL arrives in the "url" intent extra, loading it into the layout's
 * image view.
 */
package com.sytelix.mainmma;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class PicDisplayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_display);

        ImageView mPicImageView = (ImageView) findViewById(R.id.pic_image_view);
        // post_default_img stays in the view while the picture downloads.
        UrlImageViewHelper.setUrlDrawable(mPicImageView, getIntent().getStringExtra("url"), R.drawable.post_default_img);
    }
}

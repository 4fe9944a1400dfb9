/*
 * Rebuilds a News from the JSON string in the intent's "__NEWS__" extra and fills the header,
 * date, text and photo views of activity_news_detail with it.
 */
package ge.koaladev.airzena.mobile.android;

import android.os.Bundle;
import android.widget.ImageView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import ge.kaoladev.mobile.android.app.BaseActivity;
import ge.koaladev.airzena.mobile.android.model.News;
import ge.koaladev.airzena.mobile.android.utils.GsonUtil;

/**
 * Shows the news that GCMNewsHandler put into the notification's intent as JSON under "__NEWS__".
 */
public class NewsDetailViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        News news = GsonUtil.fromJson(getIntent().getStringExtra("__NEWS__"), News.class);
        // The texts go in through BaseActivity's setTextToChildView under the root view, and each
        // is shown as the string arrived.
        setTextToChildView(getRootView(), R.id.a_news_header, news.getHeader());
        setTextToChildView(getRootView(), R.id.a_news_date, news.getDate());
        setTextToChildView(getRootView(), R.id.a_news_text, news.getText());
        // UrlImageViewHelper fetches the photo from its URL in the background, so the image can
        // appear after the texts.
        UrlImageViewHelper.setUrlDrawable((ImageView) findViewById(R.id.a_news_photo), news.getPhoto());
    }
}

package com.alsanor.crm.application.initial;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.TextView;

import com.alsanor.crm.application.R;

/**
 * First-run introduction, shown once over the login screen: a few pages of what the app does.
 * Next steps through them; Skip, or Done on the last page, closes it.
 */
public class MyIntro extends AppCompatActivity {

    String[] titles, texts;
    int page = 0;
    TextView txt_title, txt_text, txt_page;
    Button btn_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_intro);
        titles = getResources().getStringArray(R.array.intro_titles);
        texts = getResources().getStringArray(R.array.intro_texts);
        txt_title = (TextView) findViewById(R.id.intro_title);
        txt_text = (TextView) findViewById(R.id.intro_text);
        txt_page = (TextView) findViewById(R.id.intro_page);
        btn_next = (Button) findViewById(R.id.intro_next);
        if (savedInstanceState != null) page = savedInstanceState.getInt("page");

        findViewById(R.id.intro_skip).setOnClickListener(v -> finish());
        btn_next.setOnClickListener(v -> {
            if (page == titles.length - 1) {
                finish();
            } else {
                page++;
                showPage();
            }
        });
        showPage();
    }

    private void showPage() {
        txt_title.setText(titles[page]);
        txt_text.setText(texts[page]);
        txt_page.setText((page + 1) + " / " + titles.length);
        btn_next.setText(page == titles.length - 1 ? "Done" : "Next");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("page", page);
    }
}

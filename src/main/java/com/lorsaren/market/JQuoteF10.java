/*
 * Activity that shows the F10 text for the current contract in a dialog layout. onCreate binds the
 * views, starts a QuoteDataLoadTask, takes the quote model from JMarketView.instance and titles
 * the dialog with the product name, or with the selected option's name when the option checks
 * match. Replies arrive through handleMessage: message 897 marks the data loaded and shows the
 * model's header text, while 81 stops the progress bar and shows the market view's notice.
 * dataLoaded is the flag that markLoaded, prepareNotice and message 897 set.
 */
package com.lorsaren.market;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.quote.TradeSession;
import com.quarinex.settings.StringUtil;
import com.lorsaren.ActivityInterface;
import com.lorsaren.donghaiqihuo.R;

public class JQuoteF10 extends ActivityInterface
{
    private Button closeButton;
    private TextView titleView; // F10（合约）
    TextView contentView;
    TextView loadingView;
    ProgressBar progressBar;
    ScrollView scrollView;
    ImageView infoImage;
    RelativeLayout contentLayout;
    TradeSession quote;
    /**
     * Set true by markLoaded, prepareNotice and message 897; nothing in this class sets it back to
     * false.
     */
    boolean dataLoaded = false;

    static void markLoaded(JQuoteF10 page)
    {
        page.dataLoaded = true;
    }

    /** No F10 reply yet: ask again for the current contract's F10. */
    static void retryRequest(JQuoteF10 page)
    {
        // quote is still null while the load task started in onCreate runs ahead of its
        // assignment, so the market view's model is used in that case.
        TradeSession session = page.quote != null ? page.quote : JMarketView.instance.quoteModel;
        String code = session.getCurrentQuoteCode();
        String name = session.getCurrentName();
        // A null or blank code sends nothing.
        if (code != null && code.trim().length() > 0)
        {
            // The code goes out trimmed, and the name goes out trimmed and lowercased, or as an
            // empty string when it is null.
            session.sendInfoIndex(1, "201", 100, code.trim(), name == null ? "" : name.trim().toLowerCase());
        }
    }

    /** The quote connection dropped: stop waiting for the F10 reply. */
    void prepareNotice()
    {
        dataLoaded = true;
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.layout_dialog_f10);
        titleView = (TextView) findViewById(R.id.tvf10title);
        contentView = (TextView) findViewById(R.id.tvf10content);
        loadingView = (TextView) findViewById(R.id.tvf10loading);
        closeButton = (Button) findViewById(R.id.btnf10close);
        progressBar = (ProgressBar) findViewById(R.id.pbf10);
        scrollView = (ScrollView) findViewById(R.id.sviewf10);
        infoImage = (ImageView) findViewById(R.id.ivinfof10);
        contentLayout = (RelativeLayout) findViewById(R.id.rlayf10);

        // The task starts before quote is assigned on the next line, which is why retryRequest
        // falls back to JMarketView.instance.quoteModel.
        new QuoteDataLoadTask(this).execute();
        quote = JMarketView.instance.quoteModel;

        String contractName = JMarketView.instance.quoteView.getProductName();
        // When the option handler is locked or the masked state matches, the title uses the
        // selected option's name instead of the product name; any exception in that lookup leaves
        // the name empty.
        if (quote.optionHandler.isLocked() || (quote.state & 0xff00) == 29184)
        {
            contractName = "";
            try
            {
                contractName = StringUtil.toText(quote.optionHandler.getSelected().info.name);
            } catch (Exception ignored)
            {
            }
        }
        // An empty name leaves the title as plain "F10"; a name N gives "F10 - N".
        if (!contractName.equals("")) contractName = " - " + contractName;
        titleView.setText("F10" + contractName);

        closeButton.setOnClickListener(new F10CloseClickListener(this));
    }

    @Override
    public final void handleMessage(int msgId)
    {
        super.handleMessage(msgId);

        switch (msgId)
        {
            default:
                break;
            case 81 :
                prepareNotice();
                if (JMarketView.instance != null)
                {
                    JMarketView.instance.showNoticeOnce(this, msgId);
                }
                break;
            case 897:
                // The flag is set even when the header turns out to be empty.
                dataLoaded = true;

                String header = quote.getHeader();
                scrollView.setVisibility(View.VISIBLE);

                // An empty header keeps contentLayout visible and leaves the text view as it was.
                if (!header.equals(""))
                {
                    contentLayout.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                    contentView.setText(header);
                    contentView.setGravity(Gravity.LEFT);
                }
                break;

        }
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }
}

/*
 * Handles clicks on a code-entry keypad for JViewQuote, switching on the clicked view's id. Market
 * buttons set JViewQuote.marketIndex and call callLoadBlocks with a block code. The letter and
 * number buttons swap which pad is visible. The character, delete and cancel keys edit
 * JViewQuote.pendingText, the static text that is copied into quote.codeInput after each change,
 * with the cursor placed at its end.
 */
package com.lorsaren.market;

import android.view.View;
import android.widget.Button;

import com.lorsaren.donghaiqihuo.R;

final class QuoteKeypadClickListener implements View.OnClickListener {
	private JViewQuote quote;

	QuoteKeypadClickListener(JViewQuote quote) {
		this.quote = quote;
	}

	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.Btnzj:
			JViewQuote.pendingText = "";
			// This case clears pendingText and leaves marketIndex as it was, unlike the three
			// market cases below.
			JViewQuote.callLoadBlocks(this.quote, 3003, quote.isDefaultList);
			JViewQuote.pendingText = "";
			break;
		case R.id.Btnsh:
			// Each market button pairs an index with a block code: 1 with 3000, 3 with 3002, 2
			// with 3001.
			JViewQuote.marketIndex = 1;
			JViewQuote.callLoadBlocks(this.quote, 3000, quote.isDefaultList);
			break;
		case R.id.Btnzz:
			JViewQuote.marketIndex = 3;
			JViewQuote.callLoadBlocks(this.quote, 3002, quote.isDefaultList);
			break;
		case R.id.Btndl:
			JViewQuote.marketIndex = 2;
			JViewQuote.callLoadBlocks(this.quote, 3001, quote.isDefaultList);
			break;
		case R.id.Btnzimu:
			// The letter pad replaces the number pad.
			this.quote.numberPad.setVisibility(View.GONE);
			this.quote.letterPadTop.setVisibility(View.VISIBLE);
			this.quote.letterPadBottom.setVisibility(View.VISIBLE);
			break;
		case R.id.Btndel:
			// Deletes from the text shown in codeInput, not from pendingText, then makes
			// pendingText match it; for example 600 becomes 60.
			String codeText = this.quote.codeInput.getText().toString();
			if (codeText.length() > 0) {
				JViewQuote.pendingText = codeText.substring(0, codeText.length() - 1);
				this.quote.codeInput.setText(JViewQuote.pendingText);
				this.quote.codeInput.setSelection(JViewQuote.pendingText.length());
			}
			// An empty input also empties pendingText, so the next key starts a new code.
			if (codeText.length() == 0) {
				JViewQuote.pendingText = "";
			}
			break;
		// Same as Btndel, except that pendingText is left unchanged when the input is empty.
		case R.id.deleteBtn: {
			String inputText = this.quote.codeInput.getText().toString();
			if (inputText.length() > 0) {
				JViewQuote.pendingText = inputText.substring(0,
						inputText.length() - 1);
				this.quote.codeInput.setText(JViewQuote.pendingText);
				this.quote.codeInput.setSelection(JViewQuote.pendingText.length());
			}
			break;
		}
		case R.id.cancelBtn:
		case R.id.Btncancel:
			JViewQuote.pendingText = "";
			this.quote.codeInput.setText(JViewQuote.pendingText);
			break;
		case R.id.numberBtn:
			this.quote.letterPadTop.setVisibility(View.GONE);
			this.quote.letterPadBottom.setVisibility(View.GONE);
			this.quote.numberPad.setVisibility(View.VISIBLE);
			break;
		case R.id.ABtn:
		case R.id.BBtn:
		case R.id.CBtn:
		case R.id.DBtn:
		case R.id.EBtn:
		case R.id.FBtn:
		case R.id.GBtn:
		case R.id.HBtn:
		case R.id.IBtn:
		case R.id.JBtn:
		case R.id.KBtn:
		case R.id.LBtn:
		case R.id.MBtn:
		case R.id.NBtn:
		case R.id.OBtn:
		case R.id.PBtn:
		case R.id.QBtn:
		case R.id.RBtn:
		case R.id.SBtn:
		case R.id.TBtn:
		case R.id.UBtn:
		case R.id.VBtn:
		case R.id.WBtn:
		case R.id.XBtn:
		case R.id.YBtn:
		case R.id.ZBtn:
		case R.id.Btn1:
		case R.id.Btn2:
		case R.id.Btn3:
		case R.id.Btn4:
		case R.id.Btn5:
		case R.id.Btn6:
		case R.id.Btn7:
		case R.id.Btn8:
		case R.id.Btn9:
		case R.id.Btn0:
		case R.id.Btndian: {
			// The button's label is appended only while the text is under six characters, so codes
			// stop at six: typing 7 after 60001 gives 600017, and later keys are ignored.
			String typed = JViewQuote.pendingText;
			if (typed.length() < 6) {
				JViewQuote.pendingText = typed
						+ ((Button) v).getText();
				this.quote.codeInput.setText(JViewQuote.pendingText);
				this.quote.codeInput.setSelection(JViewQuote.pendingText.length());
			}
			break;
		}
		case R.id.Btn03: {
			JViewQuote.pendingText = "";
			String typed = JViewQuote.pendingText;
			if (typed.length() < 6) {
				// Puts the fixed code 000001 in the input and moves the cursor to its end;
				// pendingText is left empty afterwards.
				this.quote.codeInput.setText("000001");
				JViewQuote.pendingText = "";
				JViewQuote.pendingText = "000001";
				this.quote.codeInput.setSelection(JViewQuote.pendingText.length());
				JViewQuote.pendingText = "";
			}
			break;
		}
		case R.id.Btn04: {
			// Same steps as Btn03 with the code 399001; pendingText is reached through the
			// instance here, but it is the same static field.
			this.quote.pendingText = "";
			String typed = this.quote.pendingText;
			if (typed.length() < 6) {
				this.quote.codeInput.setText("399001");
				this.quote.pendingText = "";
				this.quote.pendingText = "399001";
				this.quote.codeInput.setSelection(this.quote.pendingText.length());
				this.quote.pendingText = "";
			}
		}
		}
	}
}

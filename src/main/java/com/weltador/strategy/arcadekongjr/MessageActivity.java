/*
 * Shows a title and a message passed in the launching intent's "t" and "m" extras, with the
 * message scrollable. A close button finishes the screen with a cancelled result.
 */
package com.weltador.strategy.arcadekongjr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MessageActivity extends Activity implements View.OnClickListener {
   public Map values = new LinkedHashMap();

   /**
    * Result code 0 is Activity.RESULT_CANCELED, and an empty Intent is returned as the result
    * data.
    */
   private static final void cancelAndFinish(MessageActivity activity, View view) {
      Intrinsics.checkNotNullParameter(activity, "this$0");
      activity.setResult(0, new Intent());
      activity.finish();
   }

   @Override
   public void onClick(View view) {
      // Only checks its argument; the close button is wired to its own listener in onCreate.
      Intrinsics.checkNotNullParameter(view, "view");
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(2131427356);
      TextView titleView = (TextView)this.findViewById(2131230934);
      TextView messageView = (TextView)this.findViewById(2131230937);

      try {
         String title = this.getIntent().getStringExtra("t");
         // A missing "t" extra throws here, so the message, scrolling and close listener below are
         // never set.
         Intrinsics.checkNotNull(title);
         titleView.setText(title.toString());
         String message = this.getIntent().getStringExtra("m");
         Intrinsics.checkNotNull(message);
         messageView.setText(message.toString());
         // Lets a message longer than the view's height scroll inside the TextView.
         messageView.setMovementMethod(new ScrollingMovementMethod());
         Button closeButton = (Button)this.findViewById(2131230787);
         closeButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
               MessageActivity.cancelAndFinish(MessageActivity.this, view);
            }
         });
      } catch (Exception e) {
         // Missing extras leave the screen as it is.
      }

   }
}

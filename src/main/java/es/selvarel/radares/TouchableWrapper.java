/*
 * Wraps content in a FrameLayout that tells the hosting avisaRadar activity whenever a touch
 * gesture ends, without consuming the event.
 */
package es.selvarel.radares;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchableWrapper extends FrameLayout {

   private UpdateMapAfterUserInterection updateMapAfterUserInterection;
   private static final long SCROLL_TIME = 200L;
   private long lastTouched = 0;

   public TouchableWrapper(Context context)
   {
      super(context);
      try
      {
         // The context must be the avisaRadar activity; any other context fails here.
         updateMapAfterUserInterection = (avisaRadar) context;
      }
      catch (
         ClassCastException e) {
    	    throw new ClassCastException(context.toString()
                    + " must implement UpdateMapAfterUserInterection");
    	 
      }
   }

   
   @Override
   public boolean dispatchTouchEvent(MotionEvent ev) {
      switch (ev.getAction()) {
         case MotionEvent.ACTION_UP:
            updateMapAfterUserInterection.onUpdateMapAfterUserInterection();
            break;
      }

      // Always passes the event on, so the children still receive it.
      return super.dispatchTouchEvent(ev);
   }
   
   public interface UpdateMapAfterUserInterection {
      void onUpdateMapAfterUserInterection();
   }
}

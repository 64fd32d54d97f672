package es.selvarel.radares;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ResizableImageView extends ImageView {
	boolean redimensiona=true;

	  public ResizableImageView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	  }
	  
	  void SetRedimensiona(boolean redi){
		  redimensiona=redi;
	  }

	  @Override
	  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    Drawable d = getDrawable();
	    if (d!=null && redimensiona) {
	    // get the width of the actual view, not the image and modify the height
	    final int width = MeasureSpec.getSize(widthMeasureSpec);
	    
	    // Get image original width/height
	    int intrinsicWidth = d.getIntrinsicWidth();
	    int intrinsicHeight = d.getIntrinsicHeight();
	    
	      // Do resizing keeping the image aspect ratio
	      int scaledHeight = (int)Math.ceil((float)width*intrinsicHeight/intrinsicWidth);
	      setMeasuredDimension(width, scaledHeight);
	    } else {
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    }

	  }

}

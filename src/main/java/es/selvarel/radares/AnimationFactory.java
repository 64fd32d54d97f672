package es.selvarel.radares;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ViewFlipper;

public class AnimationFactory {

	public enum FlipDirection {
		RIGHT_LEFT
	}

	private static final int DURACION = 300;

	// Shows the flipper's next child: the old face folds to its left edge, the new one unfolds
	// from the right.
	public static void flipTransition(ViewFlipper viewFlipper, FlipDirection dir) {
		Animation salida = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f);
		salida.setDuration(DURACION);
		salida.setInterpolator(new AccelerateInterpolator());
		Animation entrada = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f);
		entrada.setDuration(DURACION);
		entrada.setStartOffset(DURACION);
		viewFlipper.setOutAnimation(salida);
		viewFlipper.setInAnimation(entrada);
		viewFlipper.showNext();
	}
}

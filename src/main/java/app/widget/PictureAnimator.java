package app.widget;

import com.bravotec.gui.PictureView;

/**
 * Kind 0 decays a fling and any other kind decays a zoom. View fields are changed on this thread,
 * and each roughly 16 ms step posts clampTranslation and applyMatrix to the UI thread.
 */
public final class PictureAnimator extends Thread
{
	public final int kind;
	public final PictureView view;

	public PictureAnimator(final PictureView view, int kind)
	{
		this.kind = kind;
		this.view = view;
	}

	@Override
	public void run()
	{
		switch (kind)
		{
			case 0:
				// Euler step:
				while (Math.max(Math.abs(view.scrollDx), Math.abs(view.scrollDy)) >
						       0.01f)
				{
					try
					{
						// An interrupt does not stop the loop. Only touchMode or the decay ends
						// it.
						Thread.sleep(16);
					} catch (InterruptedException e)
					{/**/}
					// touch modes 1 and 2 end the animation
					if (view.touchMode == 1 ||
							    view.touchMode == 2)
					{
						return;
					}
					view.scrollDx *= 0.9f;
					view.scrollDy *= 0.9f;
					view.translationX += view.scrollDx;
					view.translationY += view.scrollDy;
					view.post(new Runnable() {
						@Override
						public void run() {
							view.clampTranslation();
							view.applyMatrix();
						}
					});
				}
				break;
			default:
				// Euler step:
				while (Math.abs(Math.log(view.zoomSpeed)) > 0.001)
				{
					try
					{
						Thread.sleep(16);
					} catch (InterruptedException e) {/**/}
					// touch modes 1 and 2 end the animation
					if (view.touchMode == 1 ||
							    view.touchMode == 2)
					{
						return;
					}
					float oldScale = view.currentScale;
					// Shrinks each logarithm by 0.9 so the factors tend to 1. The loop stops when
					// |ln zoomSpeed| <= 0.001. Values must stay positive for the logarithm.
					view.zoomSpeed = (float) Math.exp(Math.log(view.zoomSpeed) * 0.9);
					view.scaleRatioX = (float) Math.exp(Math.log(view.scaleRatioX) * 0.9);
					view.scaleRatioY = (float) Math.exp(Math.log(view.scaleRatioY) * 0.9);
					view.applyScaleSteps();
					// Scales the offset from midPoint by the scale change, so midPoint stays put
					// on screen while zooming.
					view.translationX =
							view.midPoint.x - (view.midPoint.x - view.translationX) *
									                  view.currentScale /
									                  oldScale;
					view.translationY =
							view.midPoint.y - (view.midPoint.y - view.translationY) *
									                  view.currentScale /
									                  oldScale;
					view.post(new Runnable() {
						@Override
						public void run() {
							view.clampTranslation();
							view.applyMatrix();
						}
					});
				}
				break;
		}
	}

}

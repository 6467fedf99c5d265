/*
 * Simulates a viewport wandering over an image. A centre point (posX, posY) moves by a velocity,
 * and a window of containerWidth×scale by containerHeight×scale changes size by a per-step factor.
 * Each step call moves and scales the window and pushes it back inside the image edges. It
 * re-randomises the velocity on wall hits, turns the zoom direction around when the window is too
 * large or too small, and then normalises the speed to a fixed magnitude. The caller reads posX,
 * posY and scale after each step.
 */
package app.widget;

import java.util.Random;

public final class BouncePhysics {
        /**
         * Spread of the random per-step scale factor, which keeps scaleStep within 1 ± 0.0025.
         */
        public final float jitter = 0.005f;
        public final float containerWidth;
        public final float containerHeight;
        public final float imageWidth;
        public final float imageHeight;
        public final float speedFactor;
        /**
         * Zoom-in limit: once the image is at least four times the window in both dimensions, the
         * window starts growing again.
         */
        public final float maxZoom;
        public float posX, posY;
        public float velX, velY;
        public float scaledWidth, scaledHeight;
        public final Random random;

        public float scaleStep;
        public float scale;

        public BouncePhysics(float containerWidth, float containerHeight,
                             float imageWidth, float imageHeight) {

            random = new Random();
            this.containerWidth = containerWidth;
            this.containerHeight = containerHeight;
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
            this.speedFactor = 0.25f;
            this.maxZoom = 4.f;

            // The start point lies between 45% and 55% of each image dimension.
            posX = random.nextFloat() * imageWidth * 0.1f + imageWidth * 0.45f;
            posY = random.nextFloat() * imageHeight * 0.1f + 0.45f * imageHeight;

            // Picks the largest scale that keeps a window centred on the start point inside the
            // image. For example, a 1000×1000 image, a 500×500 container and posX 500 give scaleX
            // = min(1000/500, 1000/500) = 2, so the window spans the whole width.
            float scaleX = Math.min(posX * 2.f / containerWidth, (imageWidth - posX) * 2.f /
                    containerWidth);
            float scaleY = Math.min(posY * 2.f / containerHeight, (imageHeight - posY) * 2.f /
                    containerHeight);
            scale = Math.min(scaleX, scaleY);
            scaledWidth = containerWidth * scale;
            scaledHeight = containerHeight * scale;
            // Initial velocity is up to an eighth of the image size per step in either direction.
            // The first step moves by this raw velocity before normalising it.
            velX = (random.nextFloat() - 0.5f) * imageWidth * 0.25f;
            velY = (random.nextFloat() - 0.5f) * imageHeight * 0.25f;
            scaleStep = (random.nextFloat() - 0.5f) * jitter + 1.f;

        }

        public final void step() {
            boolean vertical;
            boolean horizontal;
            float div00;

            boolean outOfScale;

            posX += velX;
            posY += velY;
            // Scale compounds: it is multiplied by scaleStep before the window size is recomputed
            // from it.
            scaledWidth = containerWidth * (scale *= scaleStep);
            scaledHeight = containerHeight * scale;
            horizontal = false;
            div00 = 2.f;
            // Left-edge hit: the window is pushed back inside, and it counts as a bounce only
            // while it is still moving left.
            if(posX - scaledWidth / div00 < 0.f) {

                posX = scaledWidth / div00;
                if(velX < 0.f) {
                    horizontal = true;
                }
            }

            // If the window still overflows the right edge after the left clamp, it is wider than
            // the image, so it is centred instead.
            if(posX + scaledWidth / div00 > imageWidth) {
                if(!horizontal) {
                    posX = imageWidth - scaledWidth / div00;
                    if(velX > 0.f) {
                        horizontal = true;
                    }
                }
                else {
                    posX = imageWidth / div00;
                }
            }

            vertical = false;
            // Unlike the left edge, a top-edge hit always counts as a bounce, whatever the sign of
            // velY.
            if(posY - scaledHeight / div00 < 0.f) {
                posY = scaledHeight / div00;
                vertical = true;
            }

            if(posY + scaledHeight / div00 > imageHeight) {
                if(!vertical) {
                    posY = imageHeight - scaledHeight / div00;
                    if(velY > 0.f) {
                        vertical = true;
                    }
                }
                else {
                    posY = imageHeight / div00;
                }
            }

            // Out of scale when the window reaches the image size in either dimension, or when the
            // image is at least maxZoom times the window in both.
            if(scaledWidth >= imageWidth || scaledHeight >= imageHeight
                    || Math.min(imageWidth / scaledWidth, imageHeight /
                    scaledHeight) >= maxZoom) {
                outOfScale = true;
            }
            else {
                outOfScale = false;
            }

            if(outOfScale) {
                // Too small, so a growing factor in [1, 1.0025) is chosen. Too large, so a
                // shrinking factor in (0.9975, 1] is chosen.
                if(!(scaledWidth >= imageWidth) && !(scaledHeight >= imageHeight)) {
                    scaleStep = random.nextFloat() * 0.5f * jitter + 1.f;
                }
                else {
                    scaleStep = random.nextFloat() * -0.5f * jitter + 1.f;
                }
            }

            if(horizontal) {
                // The new horizontal velocity points away from the wall that was hit, with a
                // random size up to an eighth of the image width. It is rescaled below anyway.
                if(velX < 0.f) {
                    velX = random.nextFloat() * 0.5f * imageWidth * speedFactor;
                }
                else {
                    velX = random.nextFloat() * -0.5f * imageWidth * speedFactor;
                }

                // A bounce also re-randomises the zoom drift, unless a scale correction was just
                // chosen.
                if(!outOfScale) {
                    scaleStep = 1.f + (random.nextFloat() - 0.5f) * jitter;
                }
            }

            if(vertical) {
                if(velY < 0.f) {
                    velY = random.nextFloat() * 0.5f * imageHeight * speedFactor;
                }
                else {
                    velY = random.nextFloat() * -0.5f * imageHeight * speedFactor;
                }

                if(!outOfScale) {
                    scaleStep = 1.f + (random.nextFloat() - 0.5f) * jitter;
                }
            }

            if(velX * velY == 0.f) {
                velX = 1.f;
            }

            // Caps the slope at the image's aspect. On a wide image |velY|/|velX| is limited to
            // H/W. On a tall or square image |velX|/|velY| is limited to W/H.
            if(imageWidth > imageHeight) {
                if(Math.abs(velY) * imageWidth > Math.abs(velX) * imageHeight) {
                    velY = Math.signum(velY) * Math.abs(velX * imageHeight / imageWidth);
                }
            }
            else if(Math.abs(velY) * imageWidth < Math.abs(velX) * imageHeight) {
                velX = Math.signum(velX) * Math.abs(velY * imageWidth / imageHeight);
            }

            float speedValue = ((float)Math.sqrt(velX * velX + velY * velY));
            // Target speed per step is the smaller image dimension × 0.25 / 500. For example, a
            // 1000×800 image gives 0.4 units per step.
            div00 = Math.min(imageWidth, imageHeight) * speedFactor / 500.f;


            // Rescales the velocity to that speed while keeping its direction. A zero vector is
            // left unchanged.
            if(speedValue != 0.f) {
                velX = velX * div00 / speedValue;
                velY = velY * div00 / speedValue;
            }
        }
    }

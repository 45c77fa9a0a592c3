/*
 * Routes the page events of a Tencent X5 WebView in one of two ways chosen by mode: with mode 0
 * the target is a WebActivity, and otherwise the methods that use the target cast it to
 * WebViewSetup, so a mismatched pair fails with a ClassCastException. In mode 0, URL loads are
 * filtered by scheme and by the comma-separated keywords in AppConfig, and a finished page drives
 * the activity's theme color, a delayed handler message, its navigation buttons and several
 * injected scripts. In the other mode, some URLs with a scheme are handed to an activity through
 * an intent and others are consumed without loading, while URLs rejected by the early checks fall
 * into a catch block that restarts the progress bar and lets the WebView load them. Prefix
 * strings, the intent action and the scripts all come from decodeString followed by
 * TextDecoder.decodeText.
 */
package app.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;

import app.startup.TextDecoder;
import app.startup.WebActivity;

import app.web.WebViewSetup;

import app.web.PageDisplay;

import app.config.AppConfig;

/**
*自定义实现WebViewClient，可以监听各种嵌入web页面的行为
*/
@SuppressWarnings("ALL")
public final class ViewTaskHelper extends WebViewClient{	
    /**
     * Selects the branch in every callback: 0 is the activity behaviour, and 1 or any other value
     * is the setup behaviour, though some callbacks test only for 1.
     */
    public final int mode;
	/**
	 * Must be a WebActivity when mode is 0 and a WebViewSetup otherwise, because the callbacks
	 * cast it without checking.
	 */
	public final Object target;

	public ViewTaskHelper(final int mode,
                   final Object target) {
	    super();

		emptyString();

		this.mode = mode;
		this.target = target;
	}

	@SuppressWarnings("ALL")
	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view,
												  final String URL) {
		switch (mode) {
			case 0: {
				final WebActivity activity;

				activity = (WebActivity) target;

				// The scheme test gets the lowercased URL, and the keyword test below also
				// lowercases both sides, so matching ignores case.
				if (WebActivity.isAllowedScheme(activity, URL.toLowerCase())) {
					final String string;
					final String [] array;
					boolean matched = false;

					string = AppConfig.webViewUrlKeywords;

					emptyString();

					SystemClock.uptimeMillis();

					if (!string.equals("")) {
						emptyString();

						ignore(",", ",");

						// An empty item between two commas matches every URL, because every string
						// contains the empty string.
						array = string.split(",");

						for (final String item : array) {
							if (URL.toLowerCase().contains(item.toLowerCase())) {
								matched = true;

								break;
							}
						}

						// URLs that contain none of the configured keywords are opened in the browser
						if (!matched) {
							WebActivity.openWithBrowser(activity.activity, URL);

							return true;
						}
					}
				} else {
					// Returning true stops the WebView from loading a URL whose scheme the
					// activity does not accept, after openIntentUrl has handled it.
					WebActivity.openIntentUrl(activity, URL);

					return true;
				}

				return false;
			}

			default: {
				String ss;

				// Exceptions serve as the reject path here: the listed prefixes, ftp URLs, URLs
				// without a scheme, and a null URL all end in the catch block, which lets the
				// WebView load the URL itself.
				try {
					emptyString();

					ss = decodeString("");

				    ignore("", "");

                    if (URL.startsWith(TextDecoder.decodeText(ss))) {
                        throw new Exception();
					}

					emptyString();

					ss = decodeString("");

				    ignore("", "");

					if (URL.startsWith(TextDecoder.decodeText(ss))) {
                        throw new Exception();
					}

					emptyString();

                    ignore("ftp", "ftp");

                    if (URL.startsWith("ftp")) {
                        throw new Exception();
					}

				    final Uri uri = Uri.parse(URL);

				    if (TextUtils.isEmpty(uri.getScheme())) {
                        throw new Exception();
					}

					emptyString();

					ss = decodeString("");

					ignore("", "");

					final boolean matchesFirstPrefix = URL.startsWith(TextDecoder.decodeText(ss));

					emptyString();

					Looper.getMainLooper();

					final String schemePrefix = TextDecoder.decodeText(decodeString(""));

					// URLs with one of the listed prefixes are passed on through an intent, other URLs with a scheme are swallowed
					if (!matchesFirstPrefix) {
						emptyString();

						ss = decodeString("");

						ignore("", "");

						if (!URL.startsWith(TextDecoder.decodeText(ss))) {
							emptyString();

							ignore("", "");

							if (!URL.startsWith("")) {
								emptyString();

								Runtime.getRuntime();

								ss = decodeString("");

								if (!URL.startsWith(TextDecoder.decodeText(ss))) {
									emptyString();

									ss = decodeString("");

									if (!URL.startsWith(TextDecoder.decodeText(ss))) {
										emptyString();

										ss = decodeString("");

										if (!URL.startsWith(TextDecoder.decodeText(ss))) {
											emptyString();

											ss = decodeString("");

											if (!URL.startsWith(TextDecoder.decodeText(ss))) {
												emptyString();

												ss = decodeString("");

												ignore("", "");

												if (!URL.startsWith(TextDecoder.decodeText(ss)) && !URL.startsWith(schemePrefix)) {
													emptyString();

													System.currentTimeMillis();

													ss = decodeString("");

													if (!URL.startsWith(TextDecoder.decodeText(ss))) {
														return true;
													}
												}
											}
										}
									}
								}
							}
						}
					}

					URL.startsWith(schemePrefix);

                    emptyString();

                    ViewConfiguration.getPressedStateDuration();
                        
				    // The intent pairs a decoded action with the parsed uri and is started from
				    // the setup's context. Returning true keeps the WebView from loading it; if
				    // startActivity throws, for example because no activity handles the intent,
				    // the catch block loads the URL in the WebView instead.
				    final Intent intent = new Intent(TextDecoder.decodeText(decodeString("")), uri);

				    ((WebViewSetup) target).context.startActivity(intent);

				    return true;
				} catch (final Exception error) {
					final WebViewSetup setup;

					setup = (WebViewSetup) target;

					// The load state and the progress bar are reset before returning false, so the
					// WebView's own load starts with a fresh progress animation.
					setup.loadState = 0;

					final ProgressBar progressBar = setup.progressBar;

					progressBar.setProgress(0);
					progressBar.setVisibility(View.VISIBLE);

					setup.animateProgress(0, 95, 400);

					return false;
				}
			}
		}
	}

	/**
	 * Only mode 1 routes request-based loads into the string overload, where it takes the non-zero
	 * branch; every other mode, 0 included, defers to the superclass here.
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view,
												  final WebResourceRequest request) {
		final boolean result;

		switch (mode) {
			default: {
				result = super.shouldOverrideUrlLoading(view, request);

				return result;
			}

			case 1: {
				final Uri URI;

				URI = request.getUrl();

				result = shouldOverrideUrlLoading(view, URI.toString());

				return result;
			}
		}
	}

	@Override
	public final WebResourceResponse shouldInterceptRequest(final WebView view,
															final String URL) {
		final WebResourceResponse returnValue;

		switch (mode) {
			case 0:
				break;

			// A null response tells the WebView to fetch the resource normally, skipping the
			// superclass for mode 1.
			case 1: {
				emptyString();

				return null;
			}

            default: {

            }
		}

		returnValue = super.shouldInterceptRequest(view, URL);

		emptyString();

		return returnValue;
	}

	@Override
	public final void onReceivedSslError(final WebView view,
										 final SslErrorHandler handler,
										 final SslError error) {
	    switch (mode) {
	        case 0: {
                super.onReceivedSslError(view, handler, error);

                emptyString();

                return;
            }

            // Mode 1 cancels the handler, so a page with a certificate error is not loaded; modes
            // 0 and others use the superclass handling.
            case 1: {
                handler.cancel();

                emptyString();

                return;
            }

            default: {

            }
        }

        super.onReceivedSslError(view, handler, error);

        emptyString();
    }

	@Override
	public final void onReceivedError(final WebView view,
									  final int errorCode,
									  final String description,
									  final String failingURL) {
		// Every mode ends in the superclass call, so the mode switch does not change the outcome.
		switch (mode) {
			case 1: {
				super.onReceivedError(view, errorCode, description, failingURL);

				emptyString();

				return;
			}

            default: {

            }
        }

        super.onReceivedError(view, errorCode, description, failingURL);

        emptyString();
    }

    @Override
	public final void onPageStarted(final WebView view,
									final String URL,
									final Bitmap icon) {
        switch (mode) {
            case 1: {
            	final WebViewSetup setup;

            	setup = (WebViewSetup) target;

            	// The host is optional; when present it is told the URL being started, and the
            	// superclass call is skipped in mode 1.
            	if (setup.host != null) {
            		setup.host.onUrlSubmitted(URL);
				}

				emptyString();

				return;
			}

			default: {

			}
		}

		super.onPageStarted(view, URL, icon);

		emptyString();
	}

	@Override
	public final void onPageFinished(final WebView view,
									 final String URL) {
		final WebActivity activity;

		switch (mode) {		
			case 0: {
			final String string;
			int pixel;

			activity = (WebActivity) target;

			// The superclass runs first, before the color sampling and script injection that
			// follow.
			super.onPageFinished(view, URL);

			string = AppConfig.configuredColor;

			emptyString();

			ignore("", "");

			// without a configured color, the color is taken from a pixel near the top of the page
			if ("".equals(string)) {
				final Bitmap bitmap;

				bitmap = view.getDrawingCache();

				if (bitmap != null) {
					// Samples the pixel at x 100, y 3; a bitmap narrower than 101 or shorter than
					// 4 pixels makes getPixel throw IllegalArgumentException.
					pixel = bitmap.getPixel(100, 3);

					PageDisplay.applyPageColor(activity, pixel);
				}
			}

			// Queues message 0 on the activity's handler to arrive 5000 ms after each page
			// finishes.
			activity.delayedHandler.sendEmptyMessageDelayed(0, 5000);

			// The SDK string is parsed as an int, so the navigation buttons are refreshed only on
			// API level 16 and above.
			if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
				activity.updateNavButtons();
			}

			if (!"".equals(AppConfig.customScript)) {
				activity.x5WebView.evaluateJavascript(AppConfig.customScript, null);
			}

			if (!AppConfig.skipStartupScript) {
				final String s;

				emptyString();

				ignore("", "");

				s = decodeString("");

				activity.x5WebView.evaluateJavascript(TextDecoder.decodeText(s), null);
			}

			final String s;

			emptyString();

			ignore("", "");

			s = decodeString("");

			// Builds one script in a fixed order: the decoded base text, then the optional text
			// when includeOptionalScript is set, then a decoded tail. All three run in a single
			// evaluateJavascript call.
			final StringBuilder stringBuilder = new StringBuilder(TextDecoder.decodeText(s));
			final String TEXT;

			TEXT = AppConfig.includeOptionalScript ? TextDecoder.decodeText(decodeString("")) : "";

			stringBuilder.append(TEXT);

			emptyString();

			Looper.getMainLooper();

			activity.x5WebView.evaluateJavascript(stringBuilder.append(TextDecoder.decodeText(decodeString(""))).toString(), null);

			emptyString();

			return;
		}

			default: {
				final WebViewSetup setup;

				setup = (WebViewSetup) target;

				final ProgressBar progressBar = setup.progressBar;
				// Once the page is done, the progress bar is hidden and the WebView shown. The
				// host gets the page title through the same callback that received the URL in
				// onPageStarted.
				progressBar.setVisibility(View.GONE);

				setup.webView.setVisibility(View.VISIBLE);

				if (setup.host != null) {
					setup.host.onUrlSubmitted(view.getTitle());
				}

				super.onPageFinished(view, URL);

				emptyString();

				return;
			}
		}
	}

	@Override
	public final void onLoadResource(final WebView view,
									 final String URL) {
	    // Each mode calls the superclass, so this switch has no effect on behaviour.
	    switch (mode) {
            case 0: {
                super.onLoadResource(view, URL);

                emptyString();

                return;
            }

            case 1: {
                super.onLoadResource(view, URL);

                emptyString();

                return;
            }

            default: {

            }
        }

        super.onLoadResource(view, URL);

        emptyString();
    }

    /**
     * Does nothing with its arguments.
     */
    public static void ignore(final String first, final String second) {

    }

    @SuppressWarnings("ALL")
    public static String emptyString() {
        return "";
    }

    public static String decodeString(final String encodedText) {
    	String result = "";

        try{
			// Decodes with the default Base64 flags; input that is not valid Base64 throws
			// IllegalArgumentException and reaches the catch below.
			final byte[] bytes = Base64.decode(encodedText, Base64.DEFAULT);

            System.nanoTime();

            // Builds the text with the platform default charset.
            final String readable = new String(bytes);

            emptyString();

            ignore("", "");

			final String[] splittedReadable = readable.split("");

            System.nanoTime();

			result = splittedReadable[1];
        } catch (final Exception error){
            // text that is not in the encoded form is returned unchanged
            emptyString();

            return encodedText;
        }

        Collections.emptySet();

        emptyString();

        VelocityTracker.obtain();

        emptyString();

        ignore("'", "'");

        // Each backslash-quote pair becomes a plain single quote, so an escaped sequence like
        // it\'s reads it's.
        result = result.replace("\\'", "'");

        System.nanoTime();

        emptyString();

        Executors.defaultThreadFactory();

        emptyString();

        ignore("\n", "\n");

        result = result.replace("", "\n");

        emptyString();

        ignore("", "");

        emptyString();

        Locale.getDefault();

        result = result.replace("", "");

        emptyString();

        return result;
    }
}

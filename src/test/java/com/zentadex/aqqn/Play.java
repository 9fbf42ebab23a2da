/*
 * Replays a whitespace-separated list of steps against a running Host and records a snapshot after
 * each one, plus one at the start. Each snapshot copies the host's screen under the host's lock
 * and paints any open dialog and any newly shown toast onto the copy. It then writes a numbered
 * PNG and prints one line of scene and game fields, also read under that lock. The toasts field
 * carries the toast count from one snapshot to the next.
 */
package com.zentadex.aqqn;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.View.MeasureSpec;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README): launches LLKActivity as Android does, then plays the steps given in
 * -Dsteps, each followed by a PNG of the screen in target/play and a line of what shows. Steps:
 * key:CODE (an Android key code), tap:X,Y (on the 480x800 screen), wait:MS, dialog:ok,
 * dialog:cancel. Plain `mvn test` does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	/**
	 * Toast count at the previous snapshot; it starts at zero, so a toast shown before the first
	 * snapshot is reported in snapshot 00.
	 */
	int toasts;

	@Test
	public void play() throws Exception {
		// An unset or blank property leaves only the start snapshot.
		String steps = System.getProperty("steps", "").trim();
		File dir = new File("target/play");
		dir.mkdirs();
		Host host = new Host();
		try {
			host.waitFrames(5);
			show(host, 0, "start", dir);
			int n = 1;
			// Splitting an empty string yields one empty element, which would fall to the default
			// case and throw.
			for (String step : steps.isEmpty() ? new String[0] : steps.split("\\s+")) {
				// Limit 2 keeps any later colons inside the argument; a step with no colon gets an
				// empty argument.
				String[] p = step.split(":", 2);
				String arg = p.length > 1 ? p[1] : "";
				switch (p[0]) {
				case "key":
					host.key(Integer.parseInt(arg));
					break;
				case "tap":
					String[] xy = arg.split(",");
					host.tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
					break;
				case "wait":
					host.sleep(Long.parseLong(arg));
					break;
				case "dialog":
					// Any argument other than ok presses the negative button.
					host.clickDialog(arg.equals("ok") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
					break;
				default:
					throw new IllegalArgumentException("unknown step " + step);
				}
				// Lets the game react before the snapshot.
				host.waitFrames(3);
				show(host, n++, step, dir);
			}
		} finally {
			// Runs even when a step throws, such as an unknown step or a bad number.
			host.stop();
		}
	}

	void show(Host host, int n, String step, File dir) throws Exception {
		// Step 3, for example, writes target/play/03.png.
		String png = new File(dir, String.format("%02d.png", n)).getPath();
		Bitmap shot;
		synchronized (host) {
			// A mutable copy, so the overlays never touch the live screen.
			shot = host.screen.copy(Bitmap.Config.ARGB_8888, true);
		}
		Canvas c = new Canvas(shot);
		AlertDialog dialog = host.dialog();
		if (dialog != null) {
			// the dialog's own window, drawn over the game as Android shows it
			View v = dialog.getWindow().getDecorView();
			// The width is fixed at 440 and the height capped at 800, then centred, so a 300-high
			// dialog lands at (20, 250).
			v.measure(MeasureSpec.makeMeasureSpec(440, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.AT_MOST));
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			c.save();
			c.translate((shot.getWidth() - v.getWidth()) / 2f, (shot.getHeight() - v.getHeight()) / 2f);
			v.draw(c);
			c.restore();
		}
		// Only a count rise since the last snapshot counts as a new toast; if several appeared,
		// only the latest text is shown.
		String toast = ShadowToast.shownToastCount() > toasts ? ShadowToast.getTextOfLatestToast() : null;
		toasts = ShadowToast.shownToastCount();
		if (toast != null) {
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			p.setTextSize(26);
			float w = p.measureText(toast);
			p.setColor(0xe0404040);
			// The box reaches 20 px past the text on each side, at a fixed band from y 640 to 690.
			c.drawRoundRect((shot.getWidth() - w) / 2 - 20, 640, (shot.getWidth() + w) / 2 + 20, 690, 25, 25, p);
			p.setColor(Color.WHITE);
			c.drawText(toast, (shot.getWidth() - w) / 2, 674, p);
		}
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The step is padded to 14 columns so the fields line up.
		StringBuilder line = new StringBuilder(String.format("%02d %-14s", n, step));
		synchronized (host) {
			GameUnit sc = host.game.currentSC;
			line.append(" scene=").append(sc.getClass().getSimpleName()).append(" state=").append(GameCanvas.currentState);
			if (sc instanceof mainMenu)
				line.append(" menu=").append(((mainMenu) sc).state).append(" select=").append(((mainMenu) sc).currentSelect);
			if (sc instanceof GameCanvas) {
				GameCanvas g = (GameCanvas) sc;
				line.append(" stage=").append(g.stage).append(" step=").append(g.state).append(" misses=").append(g.ShengYuFanPai)
						.append(" combo=").append(g.lianji).append(" choice=").append(g.cs).append(" affection=").append(g.HaoGan);
			}
			line.append(" volume=").append(GameCanvas.Volume);
			if (Game.ispause)
				line.append(" paused");
			if (GameCanvas.isHint && GameCanvas.hintStrArray != null)
				line.append(" hint=").append(String.join("", GameCanvas.hintStrArray));
		}
		if (dialog != null)
			line.append(" dialog=").append(shadowOf(dialog).getTitle());
		if (toast != null)
			line.append(" toast=").append(toast);
		System.out.println(line.append(" png=").append(png));
	}
}

// Stand-in for Android's PDF renderer (android.graphics.pdf.PdfDocument), whose native part
// Robolectric lacks ("document is closed!" at startPage). Registered in robolectric.properties,
// it records the text drawn on each page and writes a plain PDF that shows that text in Courier
// at the drawn places, so a generated PDF exists and holds the document's text.
package stubs;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfDocument.Page;
import android.graphics.pdf.PdfDocument.PageInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {
	private final List<PageInfo> infos = new ArrayList<>();
	private final List<StringBuilder> contents = new ArrayList<>();

	@Implementation
	protected void __constructor__() {
	}

	@Implementation
	protected Page startPage(PageInfo info) {
		final StringBuilder content = new StringBuilder();
		final int height = info.getPageHeight();
		// Only drawText(String, float, float, Paint) is recorded here. Shapes, bitmaps and text
		// drawn through the other drawText overloads reach a plain Canvas and never appear in the
		// written PDF, while Android's PdfDocument renders everything drawn on the page's canvas.
		Canvas canvas = new Canvas() {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				content.append(String.format(java.util.Locale.ROOT, "BT /F1 %.1f Tf %.1f %.1f Td (%s) Tj ET\n",
						paint.getTextSize(), x, height - y, escape(text)));
			}
		};
		infos.add(info);
		contents.add(content);
		return ReflectionHelpers.callConstructor(Page.class, ClassParameter.from(Canvas.class, canvas),
				ClassParameter.from(PageInfo.class, info));
	}

	@Implementation
	protected void finishPage(Page page) {
	}

	/**
	 * Closing does nothing in this stub, so startPage and writeTo still work afterwards. Android's
	 * PdfDocument throws IllegalStateException ("document is closed!") on such calls after close.
	 */
	@Implementation
	protected void close() {
	}

	@Implementation
	protected void writeTo(OutputStream out) throws IOException {
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		List<Integer> offsets = new ArrayList<>();
		int pages = infos.size();
		StringBuilder kids = new StringBuilder();
		for (int i = 0; i < pages; i++) {
			kids.append(4 + 2 * i).append(" 0 R ");
		}
		write(pdf, "%PDF-1.4\n");
		object(pdf, offsets, "<< /Type /Catalog /Pages 2 0 R >>");
		object(pdf, offsets, "<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
		object(pdf, offsets, "<< /Type /Font /Subtype /Type1 /BaseFont /Courier /Encoding /WinAnsiEncoding >>");
		for (int i = 0; i < pages; i++) {
			PageInfo info = infos.get(i);
			object(pdf, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + info.getPageWidth() + " "
					+ info.getPageHeight() + "] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i) + " 0 R >>");
			byte[] stream = contents.get(i).toString().getBytes(StandardCharsets.ISO_8859_1);
			object(pdf, offsets, "<< /Length " + stream.length + " >>\nstream\n" + new String(stream, StandardCharsets.ISO_8859_1) + "endstream");
		}
		int xref = pdf.size();
		write(pdf, "xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
		for (int offset : offsets) {
			write(pdf, String.format("%010d 00000 n \n", offset));
		}
		write(pdf, "trailer\n<< /Size " + (offsets.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
		pdf.writeTo(out);
	}

	private static void object(ByteArrayOutputStream pdf, List<Integer> offsets, String body) throws IOException {
		offsets.add(pdf.size());
		write(pdf, offsets.size() + " 0 obj\n" + body + "\nendobj\n");
	}

	private static void write(ByteArrayOutputStream pdf, String text) throws IOException {
		pdf.write(text.getBytes(StandardCharsets.ISO_8859_1));
	}

	private static String escape(String text) {
		StringBuilder out = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c == '(' || c == ')' || c == '\\') {
				out.append('\\').append(c);
			} else {
				out.append(c < 256 ? c : '?');
			}
		}
		return out.toString();
	}
}

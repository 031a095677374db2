/*
 * Paints a NatTable cell as a row of images, one for each registered label the cell carries,
 * optionally over the standard background. add fills an insertion-ordered map from label to image.
 * Every size query and every paint filters that map against the cell's config labels, so the
 * images drawn and the preferred size always agree.
 */
package com.ibm.ad.java.wazi.project.explore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.nebula.widgets.nattable.painter.cell.BackgroundPainter;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Draws, side by side, the image of each label the cell carries, in the order the labels were
 * added.
 */
public class CombinationImagePainter extends BackgroundPainter {

	private Map<String, Image> images = new LinkedHashMap<>();

	private int spacing;

	private boolean paintBg;

	public CombinationImagePainter(int spacing, boolean paintBg) {
		this.spacing = spacing;
		this.paintBg = paintBg;
	}

	public void add(String label, Image image) {
		// Re-adding a label swaps its image but keeps its first position, since a LinkedHashMap
		// keeps insertion order; getImages skips a label whose image is null.
		images.put(label, image);
	}

	private List<Image> getImages(ILayerCell cell) {
		List<Image> ret = new ArrayList<>();
		for (Map.Entry<String, Image> e : images.entrySet()) {
			if (e.getValue() != null && cell.getConfigLabels().hasLabel(e.getKey())) {
				ret.add(e.getValue());
			}
		}
		return ret;
	}

	@Override
	public int getPreferredWidth(ILayerCell cell, GC gc, IConfigRegistry configRegistry) {
		int width = 0;
		for (Image image : getImages(cell)) {
			// Spacing follows every image, the last one too: two 16 px images with spacing 2 give
			// 36.
			width += image.getBounds().width + spacing;
		}
		return width;
	}

	@Override
	public int getPreferredHeight(ILayerCell cell, GC gc, IConfigRegistry configRegistry) {
		int height = 0;
		for (Image image : getImages(cell)) {
			height = Math.max(height, image.getBounds().height);
		}
		return height;
	}

	@Override
	public void paintCell(ILayerCell cell, GC gc, Rectangle bounds, IConfigRegistry configRegistry) {
		if (paintBg) {
			super.paintCell(cell, gc, bounds, configRegistry);
		}
		int x = bounds.x;
		for (Image image : getImages(cell)) {
			Rectangle ib = image.getBounds();
			// Centres each image vertically: a 16 px image in a 20 px cell is drawn 2 px below the
			// top.
			gc.drawImage(image, x, bounds.y + (bounds.height - ib.height) / 2);
			x += ib.width + spacing;
		}
	}
}

/*
 * With XStreamImplicit each image element is read straight into images as one name, with no
 * wrapping list element.
 */
package com.obdara.app.modes;

import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * The guide pages of the settings' guide_images element, one image name each.
 */
public class GuideImages {
    @XStreamImplicit(itemFieldName = "image")
    public List<String> images;
}

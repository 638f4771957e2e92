/*
 * Builds AdSettings from either of two parsed forms, a Settings2 tree or an XML element tree read
 * through Attributes. Each segment is read separately: a segment whose read throws the format's
 * checked exception is logged and dropped, while the rest are kept. Selector names are lowercased
 * in both forms, which suits the lowercased lookup in AdSegmentSettings.match.
 */
package com.zenrolio.foundation.advertising.settings;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.core.StringHelper;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;
import com.zenrolio.foundation.settings.Settings2;
import com.zenrolio.foundation.settings.SettingsException;
import com.zenrolio.foundation.xml2.AttributeException;
import com.zenrolio.foundation.xml2.Attributes;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AdSettingsParser {
    private static final Logger log = LoggerFactory.createLogger("AdSettingsParser");

    /**
     * The Settings2 form has no primary URL, so AdSettings gets null for it; version comes from
     * the "version" key.
     */
    public static AdSettings parseAdSettings(Settings2 settings) throws SettingsException {
        if (!settings.hasKey("segments")) {
            throw new UnsupportedOperationException("Settings JSON must include segments array");
        }
        List allSettings = new LinkedList();
        String version = settings.getValue("version");
        Iterator it = settings.getList("segments").iterator();
        while (it.hasNext()) {
            // Segments that fail to parse come back null and are skipped, so the list holds only
            // complete segments.
            AdSegmentSettings segmentSettings = readSegmentSettings((Settings2) it.next());
            if (segmentSettings != null) {
                allSettings.add(segmentSettings);
            }
        }
        return new AdSettings(allSettings, version, null);
    }

    /**
     * Missing "name" becomes "(null)" and missing "defaultDisplay" becomes 0; "selectors" and
     * "providers" are read through getSection and getList.
     */
    private static AdSegmentSettings readSegmentSettings(Settings2 segmentSection) {
        try {
            String name = segmentSection.hasKey("name") ? segmentSection.getValue("name") : "(null)";
            Map selectors = new HashMap();
            LinkedList providers = new LinkedList();
            int defaultDisplay = 0;
            if (segmentSection.hasKey("defaultDisplay")) {
                defaultDisplay = segmentSection.getInt("defaultDisplay");
            }
            Settings2 selectorGroup = segmentSection.getSection("selectors");
            Iterator keyIterator = selectorGroup.keys().iterator();
            while (keyIterator.hasNext()) {
                String key = (String) keyIterator.next();
                String value = selectorGroup.getValue(key);
                // A later key that lowercases to the same name replaces the earlier value.
                selectors.put(key.toLowerCase(), value);
            }
            Iterator providerIterator = segmentSection.getList("providers").iterator();
            while (providerIterator.hasNext()) {
                Settings2 providerSettings = (Settings2) providerIterator.next();
                // Provider names are lowercased in this form but kept as written in the XML form.
                String providerName = providerSettings.getValue("name").toLowerCase();
                float showRate = 1.0f;
                if (providerSettings.hasKey("showRate")) {
                    // A non-numeric showRate throws NumberFormatException, which the
                    // SettingsException catch does not handle, so it ends the whole parse.
                    showRate = Float.valueOf(providerSettings.getValue("showRate")).floatValue();
                }
                // Used when the provider gives no timeoutSeconds; showRate likewise defaults to
                // 1.0.
                int timeout = AdUnitConfiguration.DEFAULT_SOFT_TIMEOUT_SECONDS;
                if (providerSettings.hasKey("timeoutSeconds")) {
                    timeout = providerSettings.getInt("timeoutSeconds");
                }
                providers.add(new AdSegmentProvider(providerName, showRate, timeout));
            }
            return new AdSegmentSettings(name, selectors, providers, defaultDisplay);
        } catch (SettingsException e) {
            log.error("Failed to parse segment settings.", e);
            return null;
        }
    }

    /**
     * Root must be a Segments element with a version attribute; primaryUrl is optional and may be
     * null.
     */
    public static AdSettings parseAdSettings(Attributes root) throws AttributeException {
        if (!root.getTagName().equals("Segments")) {
            throw new UnsupportedOperationException("Settings file must have Segments root node");
        }
        List allSettings = new LinkedList();
        String version = root.getRequiredAttribute("version");
        String primaryUrl = root.getAttribute("primaryUrl");
        Attributes child = root.getChildren("Segments");
        // Each child is read as one segment; a segment that throws AttributeException is dropped.
        while (child.moveToNextChild()) {
            AdSegmentSettings segmentSettings = readSegmentSettings(child);
            if (segmentSettings != null) {
                allSettings.add(segmentSettings);
            }
        }
        return new AdSettings(allSettings, version, primaryUrl);
    }

    private static AdSegmentSettings readSegmentSettings(Attributes segmentNode) {
        try {
            Map selectors = new HashMap();
            List providers = new LinkedList();
            String name = segmentNode.getAttribute("name");
            String segmentName = name;
            // Both a missing and an empty name become "(null)".
            if (StringHelper.isEmpty(name)) {
                segmentName = "(null)";
            }
            // The defaultDisplay attribute supplies the refresh interval, 0 when absent.
            int defaultRefreshIntervalSeconds = segmentNode.getInt("defaultDisplay", 0);
            Attributes childNode = segmentNode.getChildren();
            // Only Selectors and Providers children are read; other tags are ignored.
            while (childNode.moveToNextChild()) {
                if (childNode.getTagName().equals("Selectors")) {
                    Attributes selectorNode = childNode.getChildren();
                    while (selectorNode.moveToNextChild()) {
                        // Both attributes are required; a duplicate selector name replaces the
                        // earlier value.
                        selectors.put(selectorNode.getRequiredAttribute("name").toLowerCase(), selectorNode.getRequiredAttribute("value"));
                    }
                } else if (childNode.getTagName().equals("Providers")) {
                    Attributes providerNode = childNode.getChildren();
                    while (providerNode.moveToNextChild()) {
                        String providerName = providerNode.getRequiredAttribute("name");
                        String showRate = providerNode.getAttribute("showRate");
                        int timeout = providerNode.getInt("timeoutSeconds", AdUnitConfiguration.DEFAULT_SOFT_TIMEOUT_SECONDS);
                        // As with the Settings2 form, a non-numeric showRate throws
                        // NumberFormatException out of the parse.
                        providers.add(new AdSegmentProvider(providerName, showRate == null ? 1.0f : Float.valueOf(showRate).floatValue(), timeout));
                    }
                }
            }
            return new AdSegmentSettings(segmentName, selectors, providers, defaultRefreshIntervalSeconds);
        } catch (AttributeException e) {
            log.error("Failed to parse segment settings.", e);
            return null;
        }
    }
}

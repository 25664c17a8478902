/*
 * Process-wide, lazily created singleton that holds the config persister and hands out
 * ExtendedLabelGenerator instances. init must be called before getLabeler or parseLabel.
 * parseLabel reverses formatting by reading a label back into an argument array against the same
 * template and the same persister formats.
 */
package midas.core.catalog;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import midas.core.config.module.IConfigPersister;
import midas.core.spatial.AOI;
import midas.core.spatial.MDTime;
import midas.core.spatial.ProductID;
import midas.core.spatial.SurfaceID;
import midas.core.util.format.MDFormat;
import midas.core.util.format.MDFormatFactory;

import org.apache.commons.lang3.text.ExtendedMessageFormat;

public class LabelGeneratorFactory {
    private IConfigPersister persister;
    private static LabelGeneratorFactory instance;

    public static LabelGeneratorFactory getInstance() {
        if( instance == null ) {
            instance = new LabelGeneratorFactory();
        }
        return instance;
    }

    /**
     * Replaces any earlier persister; generators created before keep the one they were given.
     */
    public void init(IConfigPersister persister) {
        this.persister = persister;
    }

    public ExtendedLabelGenerator getLabeler(MDPivot pivot,
            MDTime forecastTime,
            SurfaceID surfaceId,
            AOI aoi,
            ProductID productId) {
        // Without init there are no formats to resolve, so this fails early with a clear message.
        if( persister == null ) {
            throw new RuntimeException("No IConfigPersister instance provided to factory");
        }
        return new ExtendedLabelGenerator(persister,
                pivot,
                forecastTime,
                surfaceId,
                aoi,
                productId);
    }

    /**
     * The format map is rebuilt from the persister on each call, as in
     * ExtendedLabelGenerator.createFormatsMap. For a template written against that class, the
     * returned array follows its index constants: element 0 is the provider, and so on. init must
     * have been called first.
     */
    public Object[] parseLabel(String template, String label) {
        Map<String, MDFormatFactory> map = new HashMap<String, MDFormatFactory>();
        for (MDFormat format : persister.getAll(MDFormat.class)) {
            map.put(format.getFormat().id(), format.getFormat());
        }
        ExtendedMessageFormat emf = new ExtendedMessageFormat(template, map);
        try {
            return emf.parse(label);
        } catch (ParseException e) {
            throw new RuntimeException("Could not parse label : " + label) ;
        }
    }

    /**
     * The private constructor makes getInstance the only way to obtain the factory.
     */
    private LabelGeneratorFactory() {

    }

    public IConfigPersister getPersister() {
        return persister;
    }

}

/*
 * Maps a ClassificationEnum to its denomination string and back through
 * ClassificationEnum.fromDenomination; nothing here handles null, so a null enum throws
 * NullPointerException.
 */
package clash.charles.hgh.database.converters;

import clash.charles.hgh.api.enums.ClassificationEnum;

/** Converter to convert 'ClassificationEnum' into String and back
 */
public class ClassificationConverter {
    public String fromClassification(ClassificationEnum classificationEnum) {
        return classificationEnum.getDenomination();
    }

    public ClassificationEnum toClassification(String classificationEnumString) {
        return ClassificationEnum.fromDenomination(classificationEnumString);
    }
}

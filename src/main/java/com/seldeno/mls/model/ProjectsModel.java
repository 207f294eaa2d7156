/*
 * Serializable description of one project, as held in SignModel's projects list: an id and a name,
 * an age range, a registration fee, a type string, adult and child counts, and a set of boolean
 * flags. It has no logic. Each accessor reads or writes exactly one field, and fields keep their
 * Java defaults (0, 0.0, false, null) until a decoder or setter fills them.
 */
package com.seldeno.mls.model;

import java.io.Serializable;

public class ProjectsModel implements Serializable {
    private int id;
    private String name;
    /**
     * Both bounds are plain ints; nothing in this class checks that minAge is at most maxAge, or
     * ties either bound to requireAgeLimit.
     */
    private int maxAge;
    private int minAge;
    /**
     * The fee is a double, so an amount such as 0.1 is stored as the nearest binary value rather
     * than exactly.
     */
    private double registryFee;
    private String type;
    /**
     * Two independent counts; the class neither totals nor bounds them, and a negative value would
     * be stored as given.
     */
    private int adultNum;
    private int childNum;
    /**
     * The four require flags and the four exist flags below are independent booleans, each false
     * until set; the class never derives one from another or from the other fields.
     */
    private boolean requireAgeLimit;
    private boolean requireCertificate;
    private boolean requirePhysical;
    private boolean requirePassport;
    private boolean existCode;
    private boolean existResult;
    private boolean existConfirm;
    private boolean existResultCertificate;

    public boolean isExistResultCertificate() {
        return existResultCertificate;
    }

    public void setExistResultCertificate(boolean existResultCertificate) {
        this.existResultCertificate = existResultCertificate;
    }

    public boolean isExistConfirm() {
        return existConfirm;
    }

    public void setExistConfirm(boolean existConfirm) {
        this.existConfirm = existConfirm;
    }

    public boolean isExistResult() {
        return existResult;
    }

    public void setExistResult(boolean existResult) {
        this.existResult = existResult;
    }

    public boolean isExistCode() {
        return existCode;
    }

    public void setExistCode(boolean existCode) {
        this.existCode = existCode;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    public int getMinAge() {
        return minAge;
    }

    public void setMinAge(int minAge) {
        this.minAge = minAge;
    }

    public double getRegistryFee() {
        return registryFee;
    }

    public void setRegistryFee(double registryFee) {
        this.registryFee = registryFee;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getAdultNum() {
        return adultNum;
    }

    public void setAdultNum(int adultNum) {
        this.adultNum = adultNum;
    }

    public int getChildNum() {
        return childNum;
    }

    public void setChildNum(int childNum) {
        this.childNum = childNum;
    }

    public boolean isRequireAgeLimit() {
        return requireAgeLimit;
    }

    public void setRequireAgeLimit(boolean requireAgeLimit) {
        this.requireAgeLimit = requireAgeLimit;
    }

    public boolean isRequireCertificate() {
        return requireCertificate;
    }

    public void setRequireCertificate(boolean requireCertificate) {
        this.requireCertificate = requireCertificate;
    }

    public boolean isRequirePhysical() {
        return requirePhysical;
    }

    public void setRequirePhysical(boolean requirePhysical) {
        this.requirePhysical = requirePhysical;
    }

    public boolean isRequirePassport() {
        return requirePassport;
    }

    public void setRequirePassport(boolean requirePassport) {
        this.requirePassport = requirePassport;
    }
}

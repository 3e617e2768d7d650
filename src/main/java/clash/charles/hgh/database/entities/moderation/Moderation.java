/*
 * Top-level moderation configuration: smart and enabled switches plus lists of rules and
 * behaviors.
 */
package clash.charles.hgh.database.entities.moderation;

import java.util.ArrayList;
import java.util.List;

public class Moderation {


    public Moderation() {
        // Defaults both switches to true and starts with empty mutable lists, so a fresh instance
        // never has null lists.
        this.smart = this.enabled = true;
        this.rules = new ArrayList<>();
        this.behaviors = new ArrayList<>();
    }
    /**
     * Stores the given values as they are; unlike the no-argument constructor, null switches or
     * lists are kept.
     */
    public Moderation(Boolean smart, Boolean enabled, List<Rule> rules, List<Behavior> behaviors) {
        this.rules = rules;
        this.behaviors = behaviors;
        this.smart = smart;
        this.enabled = enabled;
    }

    public int moderationId;

    public Boolean smart;

    public Boolean enabled;

    public List<Rule> rules;

    public List<Behavior> behaviors;

}

/*
 * Holds ten dialogue topics, each of which builds question and answer translation keys from its
 * id.
 */
package com.renlano.mesozoic.paleontology;

import java.util.List;

public final class PaleontologistDialogue {
    /**
     * For the id "dna" the question key is dialogue.mesozoic.paleontologist.dna.question, and the
     * answer key ends in .answer.
     */
    public record Topic(String id) { public String questionKey() { return "dialogue.mesozoic.paleontologist." + id + ".question"; } public String answerKey() { return "dialogue.mesozoic.paleontologist." + id + ".answer"; } }
    /**
     * The topics keep the order given here in an unmodifiable list.
     */
    public static final List<Topic> TOPICS = List.of("excavation", "fossils", "analyzer", "dna", "paleogenesis", "quality", "site", "species", "tools", "risks").stream().map(Topic::new).toList();
    private PaleontologistDialogue() { }
}

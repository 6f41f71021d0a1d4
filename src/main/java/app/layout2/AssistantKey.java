package app.layout2;

/**
 * Node data key marking the assistants among the children of a node.
 */
public class AssistantKey {
  public static final Object ASSISTANT = "app.layout2.AssistantKey.ASSISTANT";
}

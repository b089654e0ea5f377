package ir.tapsell.plus;

/**
 * Enum of five modes: AUTO, OFF, AGENT, AGENTLESS, AGENTLESS_SPRING.
 */
public enum AgentMode {
    AUTO,
    OFF,
    AGENT,
    AGENTLESS,
    AGENTLESS_SPRING
}

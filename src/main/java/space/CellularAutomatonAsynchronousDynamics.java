package space;

import mimosa.dynamics.DefaultDynamics;
import mimosa.scheduler.EntityException;
import mimosa.state.State;

/**
 * This dynamics describes the behavior of a cellular automaton asynchronously
 * updated.
 * 
 */
public class CellularAutomatonAsynchronousDynamics
        extends DefaultDynamics {

    /** Remaining duration until the next internal transition */
    private long remainingDuration = -1;


    /** Invoked on the external transition */
    @Override
    public void doExternalTransition(State state)
            throws EntityException {
        long duration = state.getDuration();
        // Elapsed time is subtracted so the next step stays on the cycle boundary: with a cycle of
        // 100, an external event after 30 leaves 70.
        remainingDuration -= duration;
        ((CellularAutomaton) state).handleExternals(duration, state
                .getAllInfluences());
    }


    /** Invoked on the confluent transition */
    @Override
    public void doConfluentTransition(State state)
            throws EntityException {
        CellularAutomaton automaton = (CellularAutomaton) state;
        // Confluent order: step first, reset the cycle, then handle the external influences with
        // the time elapsed since the last transition.
        automaton.asynchronousStep();

        remainingDuration = ((CellularAutomatonDynamicsSpecification) dynamicsSpecification)
                .getCycleDuration();
        automaton.handleExternals(state.getDuration(), state.getAllInfluences());
    }


    /** Invoked on the logical transition */
    @Override
    public void doLogicalTransition(State state)
            throws EntityException {
        ((CellularAutomaton) state).handleLogicals(state.getDuration(), state
                .getAllInfluences());
    }


    /** Invoked on the internal transition */
    @Override
    public void doInternalTransition(State state)
            throws EntityException {
        CellularAutomaton automaton = (CellularAutomaton) state;
        automaton.asynchronousStep();

        remainingDuration = ((CellularAutomatonDynamicsSpecification) dynamicsSpecification)
                .getCycleDuration();
    }


    /** Internal message, the period is always the same */
    @Override
    public void doGetInternal(State state)
            throws EntityException {
        // -1 means no cycle has started yet. The first request reads the full cycle duration from
        // the specification.
        if (remainingDuration == -1)
            remainingDuration = ((CellularAutomatonDynamicsSpecification) dynamicsSpecification)
                    .getCycleDuration();
        state.sendInternal(remainingDuration, "step");
    }

}

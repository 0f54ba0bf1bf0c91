package space;

import mimosa.dynamics.DefaultDynamics;
import mimosa.scheduler.EntityException;
import mimosa.state.State;

/**
 * This dynamics describes the behavior of a cellular automaton
 * synchronously updated.
 * 
 */
public class CellularAutomatonSynchronousDynamics
        extends DefaultDynamics {

    /** Remaining duration until the next internal transition */
    private long remainingDuration = -1;


    /** Invoked on the external transition */
    @Override
    public void doExternalTransition(State state)
            throws EntityException {
        long duration = state.getDuration();
        remainingDuration -= duration;
        ((CellularAutomaton) state).handleExternals(duration, state
                .getAllInfluences());
    }


    /** Invoked on the confluent transition */
    @Override
    public void doConfluentTransition(State state)
            throws EntityException {
        CellularAutomaton automaton = (CellularAutomaton) state;
        automaton.synchronousStep();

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
        automaton.synchronousStep();

        remainingDuration = ((CellularAutomatonDynamicsSpecification) dynamicsSpecification)
                .getCycleDuration();
    }


    /** Internal message, the period is always the same */
    @Override
    public void doGetInternal(State state)
            throws EntityException {
        if (remainingDuration == -1)
            remainingDuration = ((CellularAutomatonDynamicsSpecification) dynamicsSpecification)
                    .getCycleDuration();
        state.sendInternal(remainingDuration, "step");
    }
}

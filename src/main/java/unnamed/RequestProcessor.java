package unnamed;

/**
 * Exposes its request component and runs a payload through it asynchronously.
 */
public interface RequestProcessor<RequestComponentT, ResponseT> {
    RequestComponentT getComponent();

    AsyncResult<ResponseT> process(RequestPayload payload, ComponentFactory<RequestComponentT> request);
}

// Stand-in for the data-provider library, which no registry here serves.
package ch.srg.dataProvider.integrationlayer.dependencies.components;

/**
 * The data provider's component, made for each SRGConfig; IlPlayComponent depends on it.
 */
public interface IlDataProviderComponent {
}

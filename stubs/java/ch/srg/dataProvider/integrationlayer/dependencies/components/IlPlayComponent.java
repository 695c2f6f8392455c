// Stand-in for the data-provider library, which no registry here serves. Dagger makes
// DaggerIlPlayComponent from it.
package ch.srg.dataProvider.integrationlayer.dependencies.components;

import dagger.Component;

@Component(dependencies = IlDataProviderComponent.class)
public interface IlPlayComponent {
}
